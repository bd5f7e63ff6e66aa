package au.com.dalsara.phoneapplibrary.data;

import android.content.Context;

public class StaticMethods {

	// Static DEBUG Methods
	public static void ConsolePrintLine(Context PassedContext, String fMessage, String fSource) {

		// Writes to standard output with a "DEBUG_" prefix; the context argument is not used.
		System.out.println("DEBUG_" + fSource + " : " + fMessage);
		
	}	  
	
	// Static DEBUG Methods - intentionally does nothing
	public static void MessageBox(Context PassedContext, String fMessage, String fSource) {

	}
	
}
