// Stand-in for the payment service (Alipay) behind PayManager: billing can't be had here. It answers
// unpaid, with a message; only a test's own call to setPaid(true) makes it answer paid.
package billing;

public class PayService {
	private static boolean paid;
	private static String lastTradeNo;

	public static void setPaid(boolean p) {
		paid = p;
	}

	/** The trade number of the last payment asked for. */
	public static String lastTradeNo() {
		return lastTradeNo;
	}

	/** Asks to pay totalFee yuan for the trade; answers "" when paid, otherwise why not. */
	public static String pay(String tradeNo, String subject, String body, String totalFee) {
		lastTradeNo = tradeNo;
		return paid ? "" : "支付服务暂不可用，订单未支付";
	}
}
