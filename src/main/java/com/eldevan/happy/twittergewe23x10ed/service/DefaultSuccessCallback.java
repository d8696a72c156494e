/*
 * Abstract callback receiving a typed result on success or an error string on failure.
 */
package com.eldevan.happy.twittergewe23x10ed.service;

public abstract class DefaultSuccessCallback<T>{
    public abstract void Success(T t);
    //成功，返回实体类

    public abstract void Failed(String errorRespons);
    //失败，返回错误信息
}
