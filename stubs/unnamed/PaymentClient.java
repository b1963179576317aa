package unnamed;

/*
stand-in for the SMS billing SDK (PaymentClient), which can't be had:
every payment is refused unless a test sets paid
 */
public final class PaymentClient {

	static boolean paid = false;

	private boolean open;

	public void init(int mode) {
		open = true;
	}

	public boolean pay(String payCode, String payChannel) {
		return open && paid;
	}

	public void release() {
		open = false;
	}
}
