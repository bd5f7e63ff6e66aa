/*
 * Callback a finished background task invokes with one ReturnType code.
 */
package au.com.dalsara.phoneapplibrary.interfaces;

public interface iThreadGet
{
    void taskComplete(ReturnType returnType);
}
