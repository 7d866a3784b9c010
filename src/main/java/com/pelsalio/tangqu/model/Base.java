package com.pelsalio.tangqu.model;

import java.io.Serializable;

/**
 * @Description 对象基类
 */
public abstract class Base implements Serializable{
}
