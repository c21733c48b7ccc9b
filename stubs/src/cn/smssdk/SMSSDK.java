// Stand-in for the SMS verification-code service (a sign-in service): "sends" a code to a phone by keeping it, and checks the code typed in.
package cn.smssdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SMSSDK {
	private static final Map<String, String> sent = new HashMap<String, String>();
	private static final Random random = new Random();

	public static synchronized void sendCode(String phone) {
		sent.put(phone, String.format("%04d", random.nextInt(10000)));
	}

	public static synchronized boolean checkCode(String phone, String code) {
		return code.equals(sent.get(phone));
	}

	/** The code last sent to this phone: what its owner would read in the SMS. */
	public static synchronized String sentCode(String phone) {
		return sent.get(phone);
	}
}
