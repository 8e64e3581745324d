/*
 * Turns the in-app purchase SDK's result callbacks into Android messages for the game's
 * PurchaseHandler. The constructor fills a status-to-text map once. Each result callback logs the
 * status name, obtains a message from the handler with a fixed what code (10000 init, 10001
 * billing, 10002 license query, 10003 unsubscribe), stores display text in obj and sends it back
 * to that handler. Only the billing callback also reports success or failure in arg1, so receivers
 * of the other codes must rely on obj.
 */
package com.evrebex.game.GameModule.purchase;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.vending.OnPurchaseListener;

/**
 * Keeps no per-request state: the callbacks only read the map and post to the handler, so results
 * for successive requests do not interfere through this object.
 */
public class IapListener implements
    // 监听接口
    OnPurchaseListener {

  /**
   * Tag passed to every Log.d call below, so all callback traces can be filtered together under
   * one name.
   */
  private final String tag = "IAPListener";
  /**
   * Receiver of every result message; each callback obtains its Message from this handler, so
   * sendToTarget delivers it back here.
   */
  private PurchaseHandler handler;
  /**
   * Raw map from StatusCode to String, so the callbacks cast values to String; a status with no
   * entry looks up as null.
   */
  private HashMap messages;

  /**
   * The map is created and filled before the constructor returns, so no callback reading it
   * through this instance can see it partly built.
   */
  public IapListener(Context context, PurchaseHandler handler) {
    messages = new HashMap();
    this.handler = handler;
    initMessages();
  }

  // Maps each SDK status code to the text shown to the user.
  private void initMessages() {
    // Many codes share one text, so a receiver cannot recover the exact status from obj; only the
    // logged status name shows it.
    messages.put(OnPurchaseListener.StatusCode.COPYRIGHT_VALIDATE_FAIL,
        new String("未能获得版权声明，请重新安装应用!"));

    messages.put(OnPurchaseListener.StatusCode.COPYRIGHT_PARSE_FAIL,
        new String("未能获得版权声明，请重新安装应用!"));

    messages.put(OnPurchaseListener.StatusCode.COPYRIGHT_NETWORK_FAIL,
        new String("网络错误，请检查网络!"));

    messages.put(OnPurchaseListener.StatusCode.COPYRIGHT_NOT_FOUND,
        new String("未能获得版权声明，请稍后再试!"));

    messages.put(OnPurchaseListener.StatusCode.COPYRIGHT_LOCAL_LOADFAILED,
        new String("未能获得版权声明，请重新安装应用!"));

    messages.put(OnPurchaseListener.StatusCode.COPYRIGHT_LOCAL_VALIDATE,
        new String("未能获得版权声明，请重新安装应用!"));

    // AUTH_SUCCEED has an entry, but the billing callback treats it as success and writes its own
    // text instead of this one.
    messages.put(OnPurchaseListener.StatusCode.AUTH_SUCCEED,
        new String("授权验证通过(该业务已订购)"));

    messages.put(OnPurchaseListener.StatusCode.AUTH_NOT_DOWNLOAD,
        new String(
            "您使用的程序不是移动应用商场下载的正式版本，请登录移动应用商场http://mm.10086.cn/，或使用MM客户端下载"));

    messages.put(OnPurchaseListener.StatusCode.AUTH_VALIDATE_FAIL,
        new String("订购失败，请稍后再试！"));

    messages.put(OnPurchaseListener.StatusCode.AUTH_PARSE_FAIL,
        new String("订购失败，请稍后再试！"));

    messages.put(OnPurchaseListener.StatusCode.AUTH_NETWORK_FAIL,
        new String("网络错误，请检查网络!"));

    messages.put(OnPurchaseListener.StatusCode.AUTH_NOT_FOUND,
        new String("商品未订购！"));

    messages.put(OnPurchaseListener.StatusCode.AUTH_FORBIDDEN,
        new String("商品已下架！"));

    messages.put(OnPurchaseListener.StatusCode.AUTH_FROZEN,
        new String("商品缺货！"));

    messages.put(OnPurchaseListener.StatusCode.AUTH_PAYCODE_ERROR,
        new String("商品不存在!"));

    messages.put(OnPurchaseListener.StatusCode.AUTH_NO_AUTHORIZATION,
        new String("订购失败，请稍后再试！"));

    messages.put(OnPurchaseListener.StatusCode.AUTH_CSSP_BUSY,
        new String("订购失败，请稍后再试！"));

    messages.put(OnPurchaseListener.StatusCode.AUTH_OTHER_ERROR,
        new String("订购失败，请稍后再试！"));

    messages.put(OnPurchaseListener.StatusCode.AUTH_INVALID_USER,
        new String("订购失败，请稍后再试！"));

    messages.put(OnPurchaseListener.StatusCode.AUTH_INVALID_APP,
        new String("订购失败，请稍后再试！"));

    messages.put(OnPurchaseListener.StatusCode.AUTH_LICENSE_ERROR,
        new String("订购失败，请稍后再试！"));

    messages.put(OnPurchaseListener.StatusCode.AUTH_INVALID_SIGN,
        new String("订购失败，请稍后再试！"));

    messages.put(OnPurchaseListener.StatusCode.AUTH_NO_ABILITY,
        new String("订购失败，请稍后再试！"));

    messages.put(OnPurchaseListener.StatusCode.AUTH_NO_APP,
        new String("订购失败，请稍后再试！"));

    messages.put(OnPurchaseListener.StatusCode.AUTH_TIME_LIMIT,
        new String("订购失败，请稍后再试！"));

    messages.put(OnPurchaseListener.StatusCode.AUTH_UNDEFINED_ERROR,
        new String("订购失败，请稍后再试！"));

    messages.put(OnPurchaseListener.StatusCode.AUTH_SDK_ERROR,
        new String("订购失败，请稍后再试！"));

    messages.put(OnPurchaseListener.StatusCode.AUTH_NO_BUSINESS,
        new String("订购失败，请稍后再试！"));

    messages.put(OnPurchaseListener.StatusCode.AUTH_INVALID_ORDERCOUNT,
        new String("订购失败，订购数量超出限制！"));

    messages.put(OnPurchaseListener.StatusCode.AUTH_FORBID_ORDER,
        new String("订购失败，商品目前不能订购！"));

    messages.put(OnPurchaseListener.StatusCode.AUTH_INVALID_SIDSIGN,
        new String("订购失败，请稍后再试！"));

    messages.put(
        OnPurchaseListener.StatusCode.AUTH_STATICMARK_VERIFY_FAILED,
        new String("订购失败，您的程序来源可能有问题，请重新下载！"));

    messages.put(OnPurchaseListener.StatusCode.AUTH_NO_DYQUESTION,
        new String("订购失败，请稍后再试！"));

    messages.put(OnPurchaseListener.StatusCode.ENV_NOT_CMCC,
        new String("您不是中国移动用户，不能使用该业务"));

    messages.put(OnPurchaseListener.StatusCode.ENV_NO_SIM,
        new String("初始化失败，您的设备可能没有SIM卡"));

    messages.put(OnPurchaseListener.StatusCode.ENV_NETWORK_FAIL,
        new String("您的设备网络无连接，请检查网络"));

    messages.put(OnPurchaseListener.StatusCode.ENV_INIT_RUNNING,
        new String("正在初始化 ,请稍后再试"));

    messages.put(OnPurchaseListener.StatusCode.ENV_NOTSUPPORT_PAD,
        new String("非常抱歉 ,暂不支持无3G模组的平板电脑"));

    messages.put(
        OnPurchaseListener.StatusCode.SUBSCRIBER_IDENTIFY_TIMEOUT,
        new String("网络超时，请检查网络连接！"));

    // BILL_SUCCEED is likewise caught by the billing callback's success branch, so this text is
    // read only by the init callback if that code arrives there.
    messages.put(OnPurchaseListener.StatusCode.BILL_SUCCEED,
        new String("订购成功"));

    messages.put(OnPurchaseListener.StatusCode.BILL_PARSE_FAIL,
        new String("订购失败！"));

    messages.put(OnPurchaseListener.StatusCode.BILL_NETWORK_FAIL,
        new String("网络错误，订购失败！"));

    messages.put(OnPurchaseListener.StatusCode.BILL_INTERNAL_FAIL,
        new String("订购失败！"));

    messages.put(OnPurchaseListener.StatusCode.BILL_PW_FAIL,
        new String("支付密码错误，订购失败！"));

    messages.put(OnPurchaseListener.StatusCode.BILL_INVALID_SESSION,
        new String("重试次数太多，订购失败！"));

    messages.put(OnPurchaseListener.StatusCode.BILL_CSSP_BUSY,
        new String("订购失败！"));

    messages.put(OnPurchaseListener.StatusCode.BILL_INVALID_APP,
        new String("订购失败！"));

    messages.put(OnPurchaseListener.StatusCode.BILL_LICENSE_ERROR,
        new String("订购失败！"));

    messages.put(OnPurchaseListener.StatusCode.BILL_INVALID_SIGN,
        new String("订购失败！"));

    messages.put(OnPurchaseListener.StatusCode.BILL_NO_ABILITY,
        new String("订购失败！"));

    messages.put(OnPurchaseListener.StatusCode.BILL_NO_APP,
        new String("订购失败！"));

    messages.put(OnPurchaseListener.StatusCode.BILL_NO_BUSINESS,
        new String("订购失败！"));

    messages.put(OnPurchaseListener.StatusCode.BILL_UNDEFINED_ERROR,
        new String("订购失败！"));

    messages.put(OnPurchaseListener.StatusCode.BILL_SDK_ERROR,
        new String("订购失败！"));

    messages.put(OnPurchaseListener.StatusCode.BILL_INVALID_USER,
        new String("订购失败！"));

    messages.put(OnPurchaseListener.StatusCode.BILL_INVALID_LICENSE,
        new String("订购失败！"));

    messages.put(OnPurchaseListener.StatusCode.BILL_CANCEL_FAIL,
        new String("该商品已取消订购"));

    messages.put(OnPurchaseListener.StatusCode.BILL_INVALID_SIDSIGN,
        new String("订购失败！"));

    messages.put(OnPurchaseListener.StatusCode.BILL_DYMARK_CREATE_ERROR,
        new String("校验错误，订购失败！"));

    messages.put(OnPurchaseListener.StatusCode.BILL_SMSCODE_ERROR,
        new String("短信验证码错误，订购失败！"));

    messages.put(OnPurchaseListener.StatusCode.BILL_DYMARK_ERROR,
        new String("校验错误，订购失败！"));

    // The unsubscribe callback checks UNSUB_SUCCEED before any lookup and uses the same literal,
    // so this entry is not read on that path.
    messages.put(OnPurchaseListener.StatusCode.UNSUB_SUCCEED,
        new String("退订成功"));

    messages.put(OnPurchaseListener.StatusCode.UNSUB_NOT_FOUND,
        new String("退订失败,该商品未订购！"));

    messages.put(OnPurchaseListener.StatusCode.UNSUB_INTERNAL_ERROR,
        new String("退订失败！"));

    messages.put(OnPurchaseListener.StatusCode.UNSUB_PARSE_FAIL,
        new String("退订失败！"));

    messages.put(OnPurchaseListener.StatusCode.UNSUB_SDK_ERROR,
        new String("退订失败！"));

    messages.put(OnPurchaseListener.StatusCode.UNSUB_NETWORK_FAIL,
        new String("退订失败,请检查网络连接！"));

    messages.put(OnPurchaseListener.StatusCode.UNSUB_NO_ABILITY,
        new String("退订失败，该商品不知退订！"));

    messages.put(OnPurchaseListener.StatusCode.UNSUB_NO_APP,
        new String("退订失败，该商品不存在！"));

    messages.put(OnPurchaseListener.StatusCode.UNSUB_NO_AUTHORIZATION,
        new String("退订失败！"));

    messages.put(OnPurchaseListener.StatusCode.UNSUB_FORBIDDEN,
        new String("退订失败！"));

    messages.put(OnPurchaseListener.StatusCode.UNSUB_CSSP_BUSY,
        new String("退订失败！"));

    messages.put(OnPurchaseListener.StatusCode.UNSUB_FROZEN,
        new String("退订失败！"));

    messages.put(OnPurchaseListener.StatusCode.UNSUB_PAYCODE_ERROR,
        new String("退订失败,该商品不存在！"));

    messages.put(OnPurchaseListener.StatusCode.UNSUB_LICENSE_ERROR,
        new String("退订失败！"));

    messages.put(OnPurchaseListener.StatusCode.UNSUB_INVALID_USER,
        new String("退订失败！"));

    // No QUERY_SUCCEED entry is added; the query callback handles that code before it looks
    // anything up.
    messages.put(OnPurchaseListener.StatusCode.QUERY_CSSP_BUSY,
        new String("没有符合条件的查询结果"));

    messages.put(OnPurchaseListener.StatusCode.QUERY_FROZEN,
        new String("没有符合条件的查询结果"));

    messages.put(OnPurchaseListener.StatusCode.QUERY_INVALID_SIGN,
        new String("没有符合条件的查询结果"));

    messages.put(OnPurchaseListener.StatusCode.QUERY_INVALID_USER,
        new String("没有符合条件的查询结果"));

    messages.put(OnPurchaseListener.StatusCode.QUERY_LICENSE_ERROR,
        new String("没有符合条件的查询结果"));

    messages.put(OnPurchaseListener.StatusCode.QUERY_NO_ABILITY,
        new String("没有符合条件的查询结果"));

    messages.put(OnPurchaseListener.StatusCode.QUERY_NO_APP,
        new String("没有符合条件的查询结果"));

    messages.put(OnPurchaseListener.StatusCode.QUERY_NO_AUTHORIZATION,
        new String("没有符合条件的查询结果"));

    messages.put(OnPurchaseListener.StatusCode.QUERY_OTHER_ERROR,
        new String("没有符合条件的查询结果"));

    messages.put(OnPurchaseListener.StatusCode.QUERY_PAYCODE_ERROR,
        new String("商品不存在"));

    messages.put(OnPurchaseListener.StatusCode.QUERY_NOT_FOUND,
        new String("商品未订购"));

    messages.put(OnPurchaseListener.StatusCode.AUTH_FORBID_CHECK_CERT,
        new String("软件错误,系统禁止客户端多个线程同时申请安全凭证！！！"));

    messages.put(OnPurchaseListener.StatusCode.QUERY_NETWORK_FAIL,
        new String("查询失败,请检查网络连接！"));

    messages.put(OnPurchaseListener.StatusCode.QUERY_INVALID_SIDSIGN,
        new String("没有符合条件的查询结果"));

    messages.put(OnPurchaseListener.StatusCode.CERT_IMSI_ERR,
        new String("用户身份数字证书申请失败"));

    messages.put(OnPurchaseListener.StatusCode.CERT_NETWORK_FAIL,
        new String("用户身份数字证书申请失败"));

    messages.put(OnPurchaseListener.StatusCode.CERT_PKI_ERR,
        new String("用户身份数字证书申请失败"));

    messages.put(OnPurchaseListener.StatusCode.CERT_PUBKEY_ERR,
        new String("用户身份数字证书申请失败"));

    messages.put(OnPurchaseListener.StatusCode.CERT_SMS_ERR,
        new String("用户身份数字证书申请失败"));

    messages.put(OnPurchaseListener.StatusCode.CETRT_SID_ERR,
        new String("用户身份数字证书申请失败"));

    messages.put(OnPurchaseListener.StatusCode.CERT_VALIDATE_FAIL,
        new String("用户身份数字证书申请失败，请重新初始化SDK"));

    messages.put(OnPurchaseListener.StatusCode.CERT_REQUEST_CANCEL,
        new String("用户身份数字证书申请取消，请下次再申请"));

    messages.put(OnPurchaseListener.StatusCode.CERT_IMEI_ERR,
        new String("初始化失败，请稍后再试！"));

    messages.put(OnPurchaseListener.StatusCode.CERT_APP_ERR,
        new String("初始化失败，请稍后再试！"));

    messages.put(OnPurchaseListener.StatusCode.CERT_CONFIG_ERR,
        new String("初始化失败，请稍后再试！"));

    messages.put(OnPurchaseListener.StatusCode.CERT_VALUE_ERR,
        new String("初始化失败，请稍后再试！"));

    messages.put(OnPurchaseListener.StatusCode.CERT_ORTHER_ERR,
        new String("初始化失败，请稍后再试！"));

    messages.put(OnPurchaseListener.StatusCode.CERT_EXCEPTION,
        new String("初始化失败，请稍后再试！"));

    messages.put(OnPurchaseListener.StatusCode.CERT_SUCCEED,
        new String("应用内付费初始化成功!"));

    messages.put(OnPurchaseListener.StatusCode.CERT_SUCCEED,
        new String("应用内付费初始化成功!"));

    messages.put(OnPurchaseListener.StatusCode.CHANNEL_ERROR,
        new String("程序未被认证，请确认您所下载程序来源合法的应用商场！"));

  }

  /**
   * Empty override: this callback logs nothing and posts nothing to the handler.
   */
  @Override
  public void a() {
  }

  // Init finished: message 10000 carries the status text.
  @Override
  public void a(StatusCode status) {
    // status.name() is called first, so a null status throws here before any message is obtained
    // or sent.
    Log.d(tag,
        new StringBuilder().append("Init finish, status code = ")
            .append(status.name()).toString());
    // 10000 is the init-result code; the receiver must switch on it to tell this message from the
    // other results.
    Message msg = handler.obtainMessage(10000);
    // The text is stored without any prefix, and an unmapped status leaves obj null.
    msg.obj = messages.get(status);
    // sendToTarget queues the message on the handler's looper, so the receiving code runs on that
    // thread whatever thread the SDK calls from.
    msg.sendToTarget();
  }

  // Billing finished: message 10001, arg1 is 1 on success and 0 otherwise.
  @Override
  public void a(StatusCode status, HashMap data) {
    Log.d(tag,
        new StringBuilder().append("billing finish, status code = ")
            .append(status.name()).toString());
    // 10001 marks a billing result; the optional data map is not read.
    Message msg = handler.obtainMessage(10001);
    String tips;
    // AUTH_SUCCEED counts as success too, so an item that is already ordered is reported the same
    // way as a new purchase.
    if (status.equals(OnPurchaseListener.StatusCode.BILL_SUCCEED) ||
        status.equals(OnPurchaseListener.StatusCode.AUTH_SUCCEED)) {
      // arg1 is the only numeric outcome flag in any of these messages: 1 for the two success
      // codes, 0 for everything else.
      msg.arg1 = 1;
      tips = "订购结果：订购成功。";
    } else {
      msg.arg1 = 0;
      // Failure text is the prefix plus the mapped text: BILL_PW_FAIL gives 订购结果：支付密码错误，订购失败！ with
      // arg1 0. An unmapped status appends the four letters null, because StringBuilder.append of
      // a null String writes "null".
      tips = new StringBuilder().append("订购结果：")
          .append((String) messages.get(status)).toString();
    }
    msg.obj = tips;
    msg.sendToTarget();
  }

  /**
   * Empty override: nothing is logged or posted for this callback.
   */
  @Override
  public void b() {
  }

  // Unsubscribe finished: message 10003.
  @Override
  public void b(StatusCode status) {
    Log.d(tag,
        new StringBuilder().append("unsubscribe finish, status code = ")
            .append(status.name()).toString());
    // 10003 marks an unsubscribe result; arg1 is never set, so it keeps the default 0 from
    // obtainMessage and only obj tells success from failure.
    Message msg = handler.obtainMessage(10003);
    String tips;
    if (status.equals(OnPurchaseListener.StatusCode.UNSUB_SUCCEED)) {
      tips = "退订成功";
    } else {
      // For UNSUB_NETWORK_FAIL the text becomes 退订结果：退订失败,请检查网络连接！, while an unmapped code ends in
      // null.
      tips = new StringBuilder().append("退订结果：")
          .append((String) messages.get(status)).toString();
    }
    msg.obj = tips;
    msg.sendToTarget();
  }

  // License query finished: message 10002.
  @Override
  public void b(StatusCode status, HashMap data) {
    Log.d(tag,
        new StringBuilder().append("license finish, status code = ")
            .append(status.name()).toString());
    // 10002 marks a license-query result; as with unsubscribe, no arg1 is set and the data map is
    // not read.
    Message msg = handler.obtainMessage(10002);
    String tips;
    // QUERY_SUCCEED must be matched here because the map holds no entry for it; the lookup path
    // would append null.
    if (status.equals(OnPurchaseListener.StatusCode.QUERY_SUCCEED)) {
      tips = "查询成功,该商品已购买";
    } else {
      // For QUERY_NOT_FOUND the text becomes 查询结果：商品未订购, and for QUERY_PAYCODE_ERROR it becomes
      // 查询结果：商品不存在.
      tips = new StringBuilder().append("查询结果：")
          .append((String) messages.get(status)).toString();
    }
    msg.obj = tips;
    msg.sendToTarget();
  }

  /**
   * Empty override: this callback sends no message, so the handler hears nothing from it.
   */
  @Override
  public void c() {
  }

  /**
   * Empty override, like the other no-argument callbacks: no log line and no message.
   */
  @Override
  public void d() {
  }

}
