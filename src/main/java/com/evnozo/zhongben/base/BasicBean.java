/*
 * Empty Serializable class with no fields or methods of its own.
 */
package com.evnozo.zhongben.base;

import java.io.Serializable;

public class BasicBean implements Serializable {

}
