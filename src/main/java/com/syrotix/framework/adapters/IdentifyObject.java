package com.syrotix.framework.adapters;

import java.io.Serializable;

/** 带有标识号的对象 */
public interface IdentifyObject extends Serializable
{
	/** 标识号 */
	public String getID();
}
