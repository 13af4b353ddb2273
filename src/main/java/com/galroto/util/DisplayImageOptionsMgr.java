package com.galroto.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DisplayImageOptionsMgr
{
    /** Images are kept in the memory and disk caches. */
    public static DisplayImageOptions getDefaultOptions()
    {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }
}
