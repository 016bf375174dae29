package com.pelrelor.androidapp.service.req;

/**
 * 用户注册请求: the same fields as a login, as RegisterEntity answers like LoginEntity.
 */
public class ReqRegister extends ReqLogin {

	@Override
	protected String getMethodName() {
		return "Users.Register";
	}
}
