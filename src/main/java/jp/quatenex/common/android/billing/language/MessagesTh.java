/*
 * Supplies fixed Thai texts for the billing code's messages through the Messages interface. Each
 * numbered error getter either returns its own literal or forwards to one of five shared getters:
 * getErrorTryAgain, getErrorNetwork, getPurchaseFailed, getPurchaseCanceled and getCheckOrderList.
 * Because of that forwarding, one edit to a shared text changes every code that forwards to it.
 * The class holds no state, so the getters can be called in any order and always return the same
 * string.
 */
package jp.quatenex.common.android.billing.language;

/**
 * Unlike the two Chinese classes, this one is public, so code outside the package can create it
 * directly.
 */
public class MessagesTh implements Messages {

	@Override
	public String getCheckOrderList() {
		// Line breaks are written as \r\n. getError399, getError401, getError492, getError493 and
		// getError499 all return this same text.
		return "ไม่สามารถชำระเงินได้\r\nกรุณาตรวจสอบประวัติการชำระเงินของคุณ\r\nหากพบสิ่งผิดปกติ\r\nกรุณาติดต่อที่หน้า 'ความช่วยเหลือ'";
	}

	@Override
	public String getError101() {
		return getErrorTryAgain();
	}

	@Override
	public String getError102() {
		return "สามารถสั่งซื้อได้เพียงครั้งละ 1 รายการเท่านั้น";
	}

	@Override
	public String getError121() {
		return "การสื่อสารขัดข้อง \r\nกรุณาตรวจสอบแอพพลิเคชั่นและลองใหม่อีกครั้ง";
	}

	@Override
	public String getError122() {
		return getErrorTryAgain();
	}

	@Override
	public String getError191() {
		return getErrorNetwork();
	}

	@Override
	public String getError199() {
		return getErrorTryAgain();
	}

	@Override
	public String getError201() {
		return getErrorTryAgain();
	}

	/**
	 * Returns an empty string, not null, as codes 402 and 599 also do. A caller that shows the
	 * result gets a blank message unless it checks for length zero.
	 */
	@Override
	public String getError202() {
		return "";
	}

	@Override
	public String getError291() {
		return getErrorNetwork();
	}

	@Override
	public String getError292() {
		return "เซิร์ฟเวอร์ขัดข้อง\r\nอีกสักครู่กรุณาลองใหม่อีกครั้ง";
	}

	@Override
	public String getError293() {
		return "กรุณาล็อกอินเพื่อดำเนินการต่อ";
	}

	@Override
	public String getError299() {
		return getErrorTryAgain();
	}

	@Override
	public String getError301() {
		return getPurchaseFailed();
	}

	@Override
	public String getError302() {
		return getPurchaseCanceled();
	}

	@Override
	public String getError399() {
		return getCheckOrderList();
	}

	@Override
	public String getError401() {
		return getCheckOrderList();
	}

	@Override
	public String getError402() {
		return "";
	}

	@Override
	public String getError442() {
		return getPurchaseFailed();
	}

	@Override
	public String getError443() {
		return getPurchaseCanceled();	
	}

	@Override
	public String getError491() {
		// Written out in full rather than built from getErrorNetwork and getCheckOrderList, so
		// editing either of those leaves this text unchanged.
		return "กรุณาตรวจสอบการเชื่อมต่อกับเครือข่าย\r\nหากพบรายการที่ผิดปกติ กรุณาติดต่อแจ้งได้ที่หน้า 'ความช่วยเหลือ'";
	}

	@Override
	public String getError492() {
		return getCheckOrderList();
	}

	@Override
	public String getError493() {
		return getCheckOrderList();
	}

	@Override
	public String getError499() {
		return getCheckOrderList();
	}

	@Override
	public String getError599() {
		return "";
	}

	@Override
	public String getErrorNetwork() {
		return "มีปัญหาด้านเครือข่าย\r\nกรุณาตรวจสอบการเชื่อมต่อกับเครือข่ายเพื่อทดลองใหม่อีกครั้ง";
	}

	@Override
	public String getErrorTryAgain() {
		return "ระบบขัดข้อง \r\nอีกสักครู่กรุณาลองใหม่อีกครั้ง";
	}

	@Override
	public String getPurchaseCanceled() {
		return "ยกเลิกการชำระเงิน";
	}

	@Override
	public String getPurchaseFailed() {
		return "ขออภัย ระบบไม่สามารถทำการชำระเงินได้\r\nกรุณาลองใหม่อีกครั้ง";
	}

	@Override
	public String getPurchaseSuccess() {
		return "การชำระเงินสำเร็จ";
	}

	@Override
	public String getPurchasing() {
		return "กำลังจัดซื้อ...";
	}

	@Override
	public String getRestoreFail() {
		return "ขออภัย การกู้ประวัติการซื้อไม่สำเร็จ กรุณาลองใหม่ภายหลัง";
	}

	@Override
	public String getRestoreProgress() {
		return "กำลังกู้ประวัติการซื้อ...";
	}

	@Override
	public String getRestoreSuccess() {
		return "กู้ประวัติการซื้อสำเร็จ";
	}

	@Override
	public String getSubscriptionNotExist() {
		return "คุณยังไม่ได้เป็นสมาชิก";
	}

	@Override
	public String getSubscriptionValidationFail() {
		return "การตรวจสอบสถานะล้มเหลว กรุณาลองใหม่ภายหลัง";
	}
}
