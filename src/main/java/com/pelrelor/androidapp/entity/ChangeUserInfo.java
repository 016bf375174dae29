package com.pelrelor.androidapp.entity;

/**
 * 修改用户信息应答
 */
public class ChangeUserInfo extends BaseEntity {
}
