package com.galroto.util;

import android.content.Context;
import android.util.TypedValue;

public class ResourceUtils
{
    /** A dimen's number as written in XML (e.g. 13.8 for 13.8dp), not converted to pixels. */
    public static float getXmlDef(Context context, int id)
    {
        TypedValue value = new TypedValue();
        context.getResources().getValue(id, value, true);
        return TypedValue.complexToFloat(value.data);
    }
}
