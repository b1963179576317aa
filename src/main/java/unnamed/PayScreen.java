/*
 * Screen offering to unlock all levels by payment: it reads the paid count from a record store on
 * creation, runs a PaymentClient when key 2 is pressed, adds the unit amount per success, saves
 * the count and moves to the game once the count reaches the price.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class PayScreen extends BaseScreen {

	public PayScreen(SceneCanvas engine) {
		super("PayScreen", engine);
		loadProgress();
	}

	public final void load() {
	}

	public final boolean isUnlocked() {
		// With price 2 and unitPrice 1, two successful payments give paidCount 2 and unlock.
		if (paidCount >= price) {
			return true;
		} else {
			return false;
		}
	}

	private void loadProgress() {
		RecordStore rs;
		try {
			// Opened without creating, so on a first run it throws RecordStoreNotFoundException
			// and paidCount stays 0.
			if ((rs = RecordStore.openRecordStore(
					"Garciav01", false)) == null) {
				return;
			} else {
				if (rs.getNumRecords() > 0) {
					byte[] buffer = rs.getRecord(1);
					// Only the first byte of record 1 holds the count.
					paidCount = buffer[0];
				}
				rs.closeRecordStore();
			}
		} catch (RecordStoreNotFoundException e) {
			System.out.println("record not exist");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveProgress() {
		RecordStore rs;
		try {
			if ((rs = RecordStore.openRecordStore(
					"Garciav01", true)) == null) {
				return;
			} else {
				int i = rs.getNumRecords();
				byte[] raw = new byte[1];
				// An empty store gets its first record added; otherwise record 1 is overwritten.
				if (i == 0) {
					raw[0] = paidCount;
					i = rs.addRecord(raw, 0, raw.length);
				} else {
					raw[0] = paidCount;
					rs.setRecord(1, raw, 0, raw.length);
				}
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void handleKey(int keyCode) {
		switch (keyCode) {
		case 1:
			goTo("MainMenu");
			break;
		case 2:
			purchase();
			// Saved after each purchase attempt, whether or not the payment succeeded.
			this.saveProgress();
			break;
		default:
		}
	}

	public final void releaseKey(int keyCode) {
	}

	public final void unload() {
	}

	public final void update() {
	}

	private void purchase() {
		PaymentClient client = new PaymentClient();
		// Each purchase builds, initialises with 0 and releases its own client.
		client.init(0);
		if (client.pay(PayScreen.payCode, PayScreen.payChannel)) {
			this.paidCount += PayScreen.unitPrice;
		}
		client.release();
		if (this.isUnlocked()) {
			goTo("GameScreen");
		}
	}

	public final void paint(Graphics g) {
		// Black background with white text: the price lines, then labels at the bottom corners.
		g.setColor(0);
		g.fillRect(0, 0, this.screenWidth, this.screenHeight);
		g.setColor(0x00FFFFFF);
		g.setFont(Fonts.smallFont);
		// 信息文字
		g.drawString("开启所有关卡，", 10, 30, 0);
		g.drawString("只需" + price + "元，", 10, 50, 0);
		g.drawString("发送短信秘籍" + price + "条", 10, 70, 0);
		g.drawString("(" + unitPrice + "元/条，不含通信费)", 10, 90, 0);
		g.drawString("即可开启使用。", 10, 110, 0);
		g.drawString("当前发送1条短信。", 10, 130, 0);
		// 底端
		g.drawString("回主菜单", 5, screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("充值", screenWidth - 5, screenHeight - 5, Graphics.BOTTOM
				| Graphics.RIGHT);
	}

	/**
	 * default pay cost
	 */
	private static byte price = 2;

	/**
	 * current cost count
	 */
	private byte paidCount = 0;

	/**
	 * pay code passed to the payment client
	 */
	public static String payCode = "YOUR_PAY_CODE";

	/**
	 * pay channel passed to the payment client
	 */
	public static String payChannel = "DB";

	/**
	 * amount credited per successful payment
	 */
	public static int unitPrice = 1;
}
