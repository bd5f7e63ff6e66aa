/*
 * Serializable holder for one image's id, name, size, page number and encoded bytes. The byte
 * array is the stored form: getImageBitmap decodes it and setImageBitmap encodes into it, both
 * through the two static converters, which swallow any exception and return null. CatalogueImage
 * overrides the page number accessors with its own field.
 */
package au.com.dalsara.phoneapplibrary.dataclasses;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class Images implements Serializable
{
    private int ImageId;
    private String ImageName;
    private byte[] ImageByteArray = null;
    private int ImageWidth;
    private int ImageHeight;
    private int ImageSizeKB;
    private int PageNo;
    private Bitmap ImageBitmap = null;

    public Images()
    {
    }

    public int getImageId()
    {
        return ImageId;
    }

    public void setImageId(int imageId)
    {
        ImageId = imageId;
    }

    public String getName()
    {
        return ImageName;
    }

    /**
     * Decodes afresh on each call, so each call returns a new Bitmap; returns null when no bytes
     * are set, since data.length then throws inside the converter, or when the bytes do not
     * decode.
     */
    public Bitmap getImageBitmap()
    {
        return convertByteArrayToBitmap(getImageByteArray());
    }

    /**
     * Replaces the bytes with a PNG encoding and recycles the passed bitmap, so the caller must
     * not draw it afterwards; a null bitmap leaves the bytes null.
     */
    public void setImageBitmap(Bitmap imageBitmap)
    {
        ImageByteArray = convertBitmapToByteArray(imageBitmap);
    }

    public byte[] getImageByteArray()
    {
        return ImageByteArray;
    }

    public void setImageByteArray(byte[] ImageByteArray)
    {
        this.ImageByteArray = ImageByteArray;
    }

    public int getWidth()
    {
        return ImageWidth;
    }

    public int getHeight()
    {
        return ImageHeight;
    }

    public int getSizeKB()
    {
        return ImageSizeKB;
    }

    public int getPageNo()
    {
        return PageNo;
    }

    public void setPageNo(int PageNo)
    {
        this.PageNo = PageNo;
    }

    // convert from byte array to bitmap
    public static Bitmap convertByteArrayToBitmap(byte[] data)
    {
        Bitmap bitmap = null;
        try
        {
            BitmapFactory.Options options=new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,options);
        }
        catch (Exception ex)
        {

        }
        return bitmap;
    }

    // convert from bitmap to byte array
    public static byte[] convertBitmapToByteArray(Bitmap bitmap)
    {
        byte[] byteArray = null;
        try
        {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
            bitmap.recycle();
            byteArray = stream.toByteArray();
        }
        catch (Exception ex)
        {

        }
        return byteArray;
    }
}
