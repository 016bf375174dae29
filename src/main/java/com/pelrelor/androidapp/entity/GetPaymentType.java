/*
 * Holds a Result flag and two payment settings, one ZhiFuBao and one WeiXin, each read and written
 * through accessors.
 */
package com.pelrelor.androidapp.entity;

public class GetPaymentType {

    private boolean Result;

    /**
     * Each payment object stays null unless set, so callers check both before use.
     */
    private ZhiFuBao ZhiFuBaoPay;

    private WeiXin WeiXinPay;

    public boolean isResult() {
        return Result;
    }

    public void setResult(boolean Result) {
        this.Result = Result;
    }

    public ZhiFuBao getZhiFuBaoPay() {
        return ZhiFuBaoPay;
    }

    public void setZhiFuBaoPay(ZhiFuBao ZhiFuBaoPay) {
        this.ZhiFuBaoPay = ZhiFuBaoPay;
    }

    public WeiXin getWeiXinPay() {
        return WeiXinPay;
    }

    public void setWeiXinPay(WeiXin WeiXinPay) {
        this.WeiXinPay = WeiXinPay;
    }

}
