/*
 * Wraps an error code with two messages and checks the code against two fixed values.
 */
package com.galroto.bean;

public class ErrorRetInfo
{
     private String code;
     private String desc;
     private String extDesc;

public  ErrorRetInfo(String _code,String _desc,String _extDesc)
{
	code="";
	desc="";
	extDesc="";
	code=_code;
	desc=_desc;
	extDesc=_extDesc;
}

/**
 * Prefers the extended text; only an empty one falls back to desc.
 */
public String getDesc()
{
	if(extDesc.equals(""))
		return desc;
	else
		return extDesc;
}

public boolean isAuthErr()
{
	return code.equals("AUTH-1002");
}
public boolean isNeedUpdate()
{
	return code.equals("AUTH-1102");
}
}
