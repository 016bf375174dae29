package com.pelrelor.androidapp.entity;

/**
 * 注册
 */
public class RegisterEntity extends LoginEntity {
}
