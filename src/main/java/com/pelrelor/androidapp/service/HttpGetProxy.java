/*
 * Sends each API request as an HTTP GET on its own thread and hands the result back through two
 * layers of callbacks. Each public static method calls proxy, which starts a thread running an
 * HttpGetProxy. Its run method turns the request's parameters into a query string on SERVERURL and
 * executes it with ten-second timeouts. It then fills an HttpResult with the status code and, on
 * 200, the Base64-decoded body. An anonymous IHttpResp then builds the matching RespBase subclass,
 * lets it take the HttpResult and forwards it to the caller's IHttpProxyResp, all on the worker
 * thread rather than the caller's.
 */
package com.pelrelor.androidapp.service;

import com.pelrelor.androidapp.app.AppConfig;
import com.pelrelor.androidapp.service.req.ReqAddCart;
import com.pelrelor.androidapp.service.req.ReqCartToPay;
import com.pelrelor.androidapp.service.req.ReqChangePassword;
import com.pelrelor.androidapp.service.req.ReqChangeUserInfo;
import com.pelrelor.androidapp.service.req.ReqCourse;
import com.pelrelor.androidapp.service.req.ReqDeleteCart;
import com.pelrelor.androidapp.service.req.ReqGetOneClass;
import com.pelrelor.androidapp.service.req.ReqGetPayment;
import com.pelrelor.androidapp.service.req.ReqGetUserInfo;
import com.pelrelor.androidapp.service.req.ReqLogin;
import com.pelrelor.androidapp.service.req.ReqLogout;
import com.pelrelor.androidapp.service.req.ReqMainImgs;
import com.pelrelor.androidapp.service.req.ReqMsgDetail;
import com.pelrelor.androidapp.service.req.ReqMyCourse;
import com.pelrelor.androidapp.service.req.ReqMyMsg;
import com.pelrelor.androidapp.service.req.ReqOrderDelete;
import com.pelrelor.androidapp.service.req.ReqOrderList;
import com.pelrelor.androidapp.service.req.ReqPutFeedBack;
import com.pelrelor.androidapp.service.req.ReqRegister;
import com.pelrelor.androidapp.service.req.ReqShopping;
import com.pelrelor.androidapp.service.req.ReqVersion;
import com.pelrelor.androidapp.service.req.ReqVid;
import com.pelrelor.androidapp.service.resp.RespCart;
import com.pelrelor.androidapp.service.resp.RespCartToPay;
import com.pelrelor.androidapp.service.resp.RespChangeUserInfo;
import com.pelrelor.androidapp.service.resp.RespClass;
import com.pelrelor.androidapp.service.resp.RespCourse;
import com.pelrelor.androidapp.service.resp.RespDefault;
import com.pelrelor.androidapp.service.resp.RespGetPayment;
import com.pelrelor.androidapp.service.resp.RespImgs;
import com.pelrelor.androidapp.service.resp.RespLogin;
import com.pelrelor.androidapp.service.resp.RespMyClasses;
import com.pelrelor.androidapp.service.resp.RespMyMsg;
import com.pelrelor.androidapp.service.resp.RespOneClass;
import com.pelrelor.androidapp.service.resp.RespOrderList;
import com.pelrelor.androidapp.service.resp.RespRegister;
import com.pelrelor.androidapp.service.resp.RespUserInfo;
import com.pelrelor.androidapp.service.resp.RespVersion;
import com.pelrelor.androidapp.service.resp.RespVid;

import it.sauronsoftware.base64.Base64;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Implements Runnable so proxy can hand an instance to a new Thread; callers go through the static
 * methods.
 */
public class HttpGetProxy implements Runnable {
    /**
     * Read once at class load: the system property pelrelor.server, if set, replaces the default
     * endpoint for every request made through this class.
     */
    public final static String SERVERURL = System.getProperty("pelrelor.server", "http://www.edu.example/api/apiservice.aspx");//正式服

    /**
     * Holds one request and the raw callback for a single run; proxy builds a new instance per
     * request.
     */
    public HttpGetProxy(ReqBase reqBase, IHttpResp httpResp) {
        this.reqBase = reqBase;
        this.httpResp = httpResp;
    }

    /**
     * Receives the unparsed HttpResult; the static methods supply implementations that wrap it in
     * a typed RespBase.
     */
    public static interface IHttpResp {
        public void onResp(HttpResult httpResult);
    }

    /**
     * Executes on the thread started by proxy, so nothing here may touch UI objects; the outcome
     * is reported only through httpResp.
     */
    public void run() {

        HttpResult httpResult = new HttpResult();

        try {
            // The pairs from getReqParams (in ReqBase: method, v and req) are URL-encoded in the
            // app charset, so characters such as '+', '/' and '=' in the Base64 payload survive in
            // the query string.
            String param = URLEncodedUtils.format(reqBase.getReqParams(),AppConfig.CHARSET);
            String uriAPI = SERVERURL  + "?" + param;
            HttpUriRequest reqMethod = new HttpGet(uriAPI);
            // Asks the server to close the connection after this response; each call builds a
            // fresh client, so there is no pooled connection to keep alive.
            reqMethod.setHeader("Connection", "close");

            // Connect and read timeouts are both 10000 ms; either expiring throws and is reported
            // as result 1000.
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 10000);

            // A new DefaultHttpClient per request with the timeouts above; it is not shared across
            // threads or calls.
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpResponse response = httpClient.execute(reqMethod);
            // Only a 200 response has its body read; any other status is stored as the result with
            // no value.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // EntityUtils reads the whole body into one string using the app charset.
                String sReturnValue = EntityUtils.toString(response.getEntity(),
                        AppConfig.CHARSET);
                // The result is set to 200 before decoding, but a decode failure below still ends
                // as 1000 because the catch overwrites it.
                httpResult.setResult(response.getStatusLine().getStatusCode());
                // The body is Base64 text; decoding it in the app charset gives the string stored
                // as the value.
                String sDecodeValue = Base64.decode(sReturnValue, AppConfig.CHARSET);
                httpResult.setValue(sDecodeValue);
            } else {
                // For example a 404 reply leaves result 404 and no value set.
                httpResult.setResult(response.getStatusLine().getStatusCode());
            }

        } catch (ConnectTimeoutException eTimeOut) {
            eTimeOut.printStackTrace();
            // 1000 cannot be an HTTP status, which has three digits, so callers can tell a network
            // or processing failure from a server reply; every catch branch below uses this same
            // code.
            httpResult.setResult(1000);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            httpResult.setResult(1000);
        } catch (HttpHostConnectException e) {
            e.printStackTrace();
            httpResult.setResult(1000);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            httpResult.setResult(1000);
        } catch (Exception e) {
            e.printStackTrace();
            httpResult.setResult(1000);
        } finally {
            // The callback fires once per run whether the request succeeded or failed; a null
            // callback just discards the result.
            if (httpResp != null) {
                httpResp.onResp(httpResult);
            }
        }

    }

    /**
     * Starts one unpooled thread per request, so concurrent requests complete in any order and
     * each caller's callback runs on its request's thread.
     */
    private static void proxy(final ReqBase reqBase, final IHttpResp httpResp) {
        Thread t = new Thread(new HttpGetProxy(reqBase, httpResp));
        t.start();
    }

    //注册用户
    public static void userRegister(ReqRegister req, final IHttpProxyResp resp) {
        // Every public method below follows this shape: proxy the request, then on completion
        // create a fresh response object of the operation's type, hand it the HttpResult and
        // forward it to the caller.
        proxy(req, new IHttpResp() {

            public void onResp(HttpResult httpResult) {
                // The response object gets the HttpResult before the caller is notified, so the
                // caller receives an already-filled object.
                RespBase respRegister = new RespRegister();
                respRegister.onResp(httpResult);
                resp.onResp(respRegister);
            }

        });
    }

    //获取用户信息
    public static void getUserInfo(ReqGetUserInfo req, final IHttpProxyResp resp) {
        proxy(req, new IHttpResp() {

            public void onResp(HttpResult httpResult) {
                RespBase respUserInfo = new RespUserInfo();
                respUserInfo.onResp(httpResult);
                resp.onResp(respUserInfo);
            }

        });
    }
    //修改用户信息
    public static void changeUserInfo(ReqChangeUserInfo req, final IHttpProxyResp resp) {
        proxy(req, new IHttpResp() {

            public void onResp(HttpResult httpResult) {
                RespBase respChangeInfo = new RespChangeUserInfo();
                respChangeInfo.onResp(httpResult);
                resp.onResp(respChangeInfo);
            }

        });
    }

    //用户登录
    public static void userLogin(ReqLogin req, final IHttpProxyResp resp) {
        proxy(req, new IHttpResp() {

            public void onResp(HttpResult httpResult) {
                // Login results arrive as RespLogin on the worker thread, so any UI update made
                // from the caller's callback has to be posted to the main thread.
                RespBase respLogin = new RespLogin();
                respLogin.onResp(httpResult);
                resp.onResp(respLogin);
            }

        });
    }

    //获取支付方式
    public static void getPayment(ReqGetPayment req, final IHttpProxyResp resp) {
        proxy(req, new IHttpResp() {

            public void onResp(HttpResult httpResult) {
                RespBase respPayment = new RespGetPayment();
                respPayment.onResp(httpResult);
                resp.onResp(respPayment);
            }

        });
    }

    //检查更新
    public static void getVersion(ReqVersion req, final IHttpProxyResp resp) {
        proxy(req, new IHttpResp() {

            public void onResp(HttpResult httpResult) {
                RespBase respVersion = new RespVersion();
                respVersion.onResp(httpResult);
                resp.onResp(respVersion);
            }

        });
    }
    //获取课程详情
    public static void getOneClass(ReqGetOneClass req, final IHttpProxyResp resp) {
        proxy(req, new IHttpResp() {
            public void onResp(HttpResult httpResult) {
                RespBase respOneClass = new RespOneClass();
                respOneClass.onResp(httpResult);
                resp.onResp(respOneClass);
            }
        });
    }

    //增加购物车
    public static void addCart(ReqAddCart req, final IHttpProxyResp resp) {
        proxy(req, new IHttpResp() {
            public void onResp(HttpResult httpResult) {
                // Operations with no dedicated response type (cart add and delete, logout, order
                // delete, message detail, password change, feedback) all use RespDefault.
                RespBase respDefault = new RespDefault();
                respDefault.onResp(httpResult);
                resp.onResp(respDefault);
            }
        });
    }

    //获得视频播放地址
    public static void getVidUrl(ReqVid req, final IHttpProxyResp resp) {
        proxy(req, new IHttpResp() {
            public void onResp(HttpResult httpResult) {
                RespBase respVid = new RespVid();
                respVid.onResp(httpResult);
                resp.onResp(respVid);
            }
        });
    }

    //删除购物车中的课程
    public static void deleteCart(ReqDeleteCart req,final IHttpProxyResp resp) {
        proxy(req, new IHttpResp() {
            public void onResp(HttpResult httpResult) {
                RespBase respDef = new RespDefault();
                respDef.onResp(httpResult);
                resp.onResp(respDef);
            }
        });
    }

    //发请求至服务器，添加新订单
    public static void cartToPay(ReqCartToPay req, final IHttpProxyResp resp) {
        proxy(req, new IHttpResp() {
            public void onResp(HttpResult httpResult) {
                // Placing an order from the cart returns RespCartToPay, unlike adding or deleting
                // cart items, which use RespDefault.
                RespBase respcartTopay = new RespCartToPay();
                respcartTopay.onResp(httpResult);
                resp.onResp(respcartTopay);
            }
        });
    }
    //获得主页图片
    public static void getImgs(ReqMainImgs req, final IHttpProxyResp resp) {
        proxy(req, new IHttpResp() {
            public void onResp(HttpResult httpResult) {
                RespBase respimgs = new RespImgs();
                respimgs.onResp(httpResult);
                resp.onResp(respimgs);
            }
        });
    }

    //用户退出登录
    public static void userLogout(ReqLogout req, final IHttpProxyResp resp) {
        proxy(req, new IHttpResp() {
            public void onResp(HttpResult httpResult) {
                RespBase respLogout = new RespDefault();
                respLogout.onResp(httpResult);
                resp.onResp(respLogout);
            }
        });
    }

    //获得课程
    public static void getCourseList(ReqCourse req,final IHttpProxyResp resp) {
        proxy(req, new IHttpResp() {

            public void onResp(HttpResult httpResult) {
                RespBase respCourse = new RespCourse();
                respCourse.onResp(httpResult);
                resp.onResp(respCourse);
            }

        });
    }

    //获得课程列表
    public static void getClassList(ReqCourse req,final IHttpProxyResp resp) {
        // Takes the same ReqCourse type as getCourseList; only the response class differs,
        // RespClass instead of RespCourse.
        proxy(req, new IHttpResp() {
            public void onResp(HttpResult httpResult) {
                RespBase respClass = new RespClass();
                respClass.onResp(httpResult);
                resp.onResp(respClass);
            }
        });
    }

    //获得购物车清单
    public static void getCartList(ReqShopping req,final IHttpProxyResp resp) {
        proxy(req, new IHttpResp() {
            public void onResp(HttpResult httpResult) {
                RespBase respcart = new RespCart();
                respcart.onResp(httpResult);
                resp.onResp(respcart);
            }
        });
    }

    //获得订单列表
    public static void getOrderList(ReqOrderList req, final IHttpProxyResp resp) {
        proxy(req, new IHttpResp() {
            public void onResp(HttpResult httpResult) {
                RespBase respOrder = new RespOrderList();
                respOrder.onResp(httpResult);
                resp.onResp(respOrder);
            }
        });
    }

    // 删除订单
    public static void deleteOrder(ReqOrderDelete req, final IHttpProxyResp resp) {
        proxy(req, new IHttpResp() {
            public void onResp(HttpResult httpResult) {
                RespBase respOrder = new RespDefault();
                respOrder.onResp(httpResult);
                resp.onResp(respOrder);
            }
        });
    }

    //获得我的课程列表
    public static void getMyCourseList(ReqMyCourse req,final IHttpProxyResp resp) {
        proxy(req, new IHttpResp() {
            public void onResp(HttpResult httpResult) {
                RespBase respCourse = new RespMyClasses();
                respCourse.onResp(httpResult);
                resp.onResp(respCourse);
            }
        });
    }

    //获取用户消息列表
    public static void getMyMsgList(ReqMyMsg req, final IHttpProxyResp resp) {
        proxy(req, new IHttpResp() {

            public void onResp(HttpResult httpResult) {
                RespBase base = new RespMyMsg();
                base.onResp(httpResult);
                resp.onResp(base);
            }

        });
    }

    //获取消息详情
    public static void getMsgDetail(ReqMsgDetail req, final IHttpProxyResp resp) {
        proxy(req, new IHttpResp() {
            public void onResp(HttpResult httpResult) {
                RespBase respDefault = new RespDefault();
                respDefault.onResp(httpResult);
                resp.onResp(respDefault);
            }
        });
    }

    //修改用户密码
    public static void changePassword(ReqChangePassword req, final IHttpProxyResp resp) {
        proxy(req, new IHttpResp() {
            public void onResp(HttpResult httpResult) {
                RespBase respDefault = new RespDefault();
                respDefault.onResp(httpResult);
                resp.onResp(respDefault);
            }
        });
    }

    //发表意见反馈留言
    public static void PutFeedBack(ReqPutFeedBack req, final IHttpProxyResp resp) {
        proxy(req, new IHttpResp() {
            public void onResp(HttpResult httpResult) {
                RespBase respDefault = new RespDefault();
                respDefault.onResp(httpResult);
                resp.onResp(respDefault);
            }
        });
    }

    /**
     * Set only in the constructor and read by run.
     */
    private ReqBase reqBase;
    private IHttpResp httpResp;
}
