/*
 * Shows the app's pending notices one at a time inside a host Android activity, which forwards its
 * lifecycle and back-key calls here. The notices come from the shared list returned by
 * NotificationDataManager.getLastNoticeList(). showNoticesByOrder picks the first notice whose
 * open/close window holds and sends it by type to a full-screen event page or a dialog; banner2
 * notices are skipped. Most close, cancel and read paths remove that notice from the shared list
 * and call showNoticesByOrder again, so the list shrinks until finishWithEvent ends the activity.
 * Terminate and force-update paths send the task to the back instead and leave their notice in the
 * list. The running flag and the activity instance are published through NotificationManager for
 * the link listeners to use.
 */
package jp.quatenex.common.android.notice.notification;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

import jp.quatenex.common.android.notice.AbstractLineNoticeListener;
import jp.quatenex.common.android.notice.LineNotice;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.LineNoticeStatListener;
import jp.quatenex.common.android.notice.commons.LogObject;
import jp.quatenex.common.android.notice.commons.StringUtils;
import jp.quatenex.common.android.notice.notification.control.NotificationDataManager;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.NotificationType;
import jp.quatenex.common.android.notice.notification.util.NotificationUtil;
import jp.quatenex.common.android.notice.notification.view.DialogBuilder;
import jp.quatenex.common.android.notice.notification.view.EventPageBaseView;
import jp.quatenex.common.android.notice.notification.view.EventPageView;
import jp.quatenex.common.android.notice.notification.view.SystemDialogBuilder;
import jp.quatenex.common.android.notice.res.NoticeLanguage;
import jp.quatenex.common.android.notice.util.LanLinkUtil;

public class NoticeNotificationActivityImpl {
	private static LogObject log = new LogObject("LAN-Activity");
	private Activity activity;
	
	/**
	 * The notice last chosen by showNoticesByOrder; closeEventWebView and readEventWebView mark
	 * this one read and remove it. It is cleared in onDestroy.
	 */
	private NotificationData currentNotification = null;
	
	public NoticeNotificationActivityImpl(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Marks the manager running and registers the activity, which the link listeners later fetch
	 * through getNotificationInstance.
	 */
	public void onCreate(Bundle savedInstanceState) {
		log.debug("NoticeNotificationActivity onCreate");
		NotificationManager.setRunning(true);
		NotificationManager.setNotificationInstance(activity);
		// An orientation of -1 from the config leaves the activity's orientation untouched.
		if (NotificationConfig.getOrientation() != -1) {
			activity.setRequestedOrientation(NotificationConfig.getOrientation());
		}
	}

	/**
	 * Unregisters the activity and drops the page view, dialog and current notice so they are not
	 * held after the activity dies.
	 */
	public void onDestroy() {
		log.debug("NoticeNotificationActivity onDestroy");
		NotificationManager.setNotificationInstance(null);
		if (eventPage != null) {
			eventPage.removeAllViews();
		}
		eventPage = null;
		mCurrentDialog = null;
		currentNotification = null;
	}
	
	
	/**
	 * Back is always consumed. It closes an open page notice and moves on, or, with no page open,
	 * simply re-runs showNoticesByOrder; other keys return false to keep default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeEventWebView();
			return true;
		}
		
		return false;
	}
	
	/**
	 * True only when onResume found the manager not running, that is after an onPause, and reset
	 * by the next onPause; it gates the server sync in updateNotifications.
	 */
	private boolean mIsShowingResumed = false;
	private Dialog mCurrentDialog = null;
	
	/**
	 * Page view for the current page-type notice, or null when none has been shown.
	 */
	private EventPageBaseView eventPage = null;
	
	/**
	 * Dismissing (not cancelling) the dialog does not fire its cancel listener, so the notice
	 * stays in the list and onResume shows it again.
	 */
	public void onPause() {
		log.debug("NoticeNotificationActivity onPause");
		NotificationManager.setRunning(false);
		
		mIsShowingResumed = false;
		if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
			mCurrentDialog.dismiss();
		}
	}

	/**
	 * On the first resume, onCreate has already set running, so mIsShowingResumed stays false;
	 * after a pause, running is false, so the flag becomes true.
	 */
	public void onResume() {
		log.debug("NoticeNotificationActivity onResume");
		if (!NotificationManager.isRunning()) {
			NotificationManager.setRunning(true);
			mIsShowingResumed = true;
		}
		
		List<NotificationData> noticeList = NotificationDataManager.getLastNoticeList();
		if(noticeList == null || noticeList.isEmpty()) {
			finishWithEvent();
		}
		else {
            log.debug("onResume noticeList cnt:" + noticeList.size());
			showNoticesByOrder();
		}
	}

	/**
	 * Marks the current page notice read, removes it, and hides and empties the view before
	 * showing the next notice; with no page open, it only shows the next one.
	 */
	private synchronized void closeEventWebView() {
		if(eventPage != null) {
			NotificationUtil.notifytReadNotification(currentNotification.getId(), currentNotification.isRepeat());
			List<NotificationData> noticeList = NotificationDataManager.getLastNoticeList();
			// remove(Object) drops the first element equal to the current notice and is a no-op if
			// readEventWebView already removed it.
			noticeList.remove(currentNotification);
			
			eventPage.setVisibility(View.GONE);
			eventPage.removeAllViews();
		}
		
		showNoticesByOrder();
	}
	
	/**
	 * Scans in list order and shows only the first notice inside its open/close window;
	 * out-of-window notices stay in the list but are passed over. If none qualifies, the activity
	 * finishes even though the list is not empty.
	 */
	private synchronized void showNoticesByOrder() {
		List<NotificationData> noticeList = NotificationDataManager.getLastNoticeList();
		if(noticeList == null || noticeList.isEmpty()) {
			finishWithEvent();
			return;
		}

		NotificationData noticeTarget = null;
		for(NotificationData noticeData : noticeList) {
			if(NotificationUtil.isValidDate(noticeData.getOpen(), noticeData.getClose(), NotificationUtil.ValidDateOption.BETWEEN_OPEN_CLOSE)) {
				noticeTarget = noticeData;
				break;
			}
		}
		
		if(noticeTarget == null) {
			finishWithEvent();
		}
		else {
			log.debug("show notice id:" + noticeTarget.getId() + " type:" + noticeTarget.getType() + " title:" + noticeTarget.getTitle());
			// Set before dispatch so the page callbacks and closeEventWebView act on this notice.
			currentNotification = noticeTarget;
			
			NotificationType type = noticeTarget.getType();
			
			// Only page and banner2 are routed here; every other type goes to showPopupNotice,
			// which decides whether a dialog exists.
			switch(type) {
			case page:
				showPageNotice(noticeTarget);
				break;
			case banner2:
				showBannerNotice2(noticeTarget);
				break;
			default:
				showPopupNotice(noticeTarget);
			}
		}
	}

	/**
	 * Tells the listener, if one is configured, that showing has ended, then finishes the
	 * activity.
	 */
	private void finishWithEvent() {
		AbstractLineNoticeListener lineListener = LineNoticeConfig.getListener();
		if(lineListener != null) {
			lineListener.onFinishShowNotifications();
		}
		
		activity.finish();
	}
	
	/**
	 * Sends the whole task to the back rather than finishing; the activity and any remaining
	 * notices survive, and the listener is told afterwards.
	 */
	private void forceFinishApplication() {
		activity.moveTaskToBack(true);
		
		AbstractLineNoticeListener lineListener = LineNoticeConfig.getListener();
		if(lineListener != null) {
			lineListener.onMoveTaskToBack();
		}
	}
	
	/**
	 * banner2 notices are not displayed or marked read here; each is dropped and the next is
	 * shown. Example: two banner2 entries followed by a page notice cost two nested calls before
	 * the page appears.
	 */
	private void showBannerNotice2(NotificationData noticeData) {
		List<NotificationData> noticeList = NotificationDataManager.getLastNoticeList();
		
		noticeList.remove(noticeData);
		showNoticesByOrder();
	}
	
	/**
	 * Any earlier page view is emptied and replaced by a fresh view that becomes the activity's
	 * content.
	 */
	private void showPageNotice(NotificationData noticeData) {
		if(eventPage != null) {
			eventPage.removeAllViews();
		}
		
		final String noticeId = String.valueOf(noticeData.getId());
		
		eventPage = new EventPageView(activity);
		((EventPageView)eventPage).setId(noticeData.getId());
		((EventPageView)eventPage).setType(noticeData.getType());

		eventPage.setEventListener(new EventPageBaseView.EventPageListener() {
			// Per-page flag so the "notice" statistics log is sent once per page even if
			// onReadEvent fires repeatedly; readEventWebView still runs on each call.
			boolean readEvent = false;

			@Override
			public void onClickClose() {
				closeEventWebView();
			}
			
			@Override
			public void onReadEvent() {
				readEventWebView();
				if (!readEvent) {
					readEvent = true;
					if (LineNoticeConfig.getSendStatisitcEnable()) {
						LineNotice.sendLog("notice", noticeId, null);
					}
				}
			}
		});
		
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		
		// Replacing the content view means one page notice is visible at a time.
		activity.setContentView(eventPage, p);
		
		eventPage.showView(noticeData.getContentUrl());
		
		// "showNotice" is logged on every display, so a page shown again after a resume is counted
		// again.
		if (LineNoticeConfig.getSendStatisitcEnable()) {
			LineNotice.sendLog("showNotice", noticeId, null);	
		}
		
		LineNoticeStatListener statListener = LineNoticeConfig.getLineNoticeStatListener();
		if(statListener != null) {
			statListener.onDisplayPopup(noticeData.getId(), noticeData.getType());
		}
	}
	
	/**
	 * Marks the current notice read and removes it while leaving the page visible; a later close
	 * marks it read again.
	 */
	private synchronized void readEventWebView() {
		NotificationUtil.notifytReadNotification(currentNotification.getId(), currentNotification.isRepeat());
		List<NotificationData> noticeList = NotificationDataManager.getLastNoticeList();
		noticeList.remove(currentNotification);
	}

	private void showPopupNotice(NotificationData noticeData) {
		Dialog dialog = null;
		NotificationType type = noticeData.getType();
		// forceupdate has no break, so after updateNotifications it falls into the update case;
		// makeUpdateNotice then tells the two apart by type.
		switch (type) {
		case forceupdate:
			updateNotifications();

		case update:
			dialog = makeUpdateNotice(noticeData);
			break;
		case maintenance:
			updateNotifications();
			dialog = makeMaintenanceNotice(noticeData);
			break;
		case system:
			dialog = makeNomalNotice(noticeData);
			break;
		default:
			log.debug("showPopupNotice unknown type " + type.name());
			break;
		}
		
		// A null dialog from the default branch (unknown type) drops the notice and moves on.
		if (dialog == null) {
            List<NotificationData> noticeList = NotificationDataManager.getLastNoticeList();
            noticeList.remove(noticeData);
            showNoticesByOrder();
            return;
        }
		
		// Outside touches never cancel; the back key can still cancel when the builder was made
		// cancelable.
		dialog.setCanceledOnTouchOutside(false);
		
		mCurrentDialog = dialog;
        if (mCurrentDialog != null) {
	        // If show throws, the error is logged and the notice stays in the list with
	        // mCurrentDialog still pointing at it.
	        try {
	        	mCurrentDialog.show();
	        } catch (Exception e) {
	        	log.error("showPopupNotice e:" + e);
	        }
        }
	}

	/**
	 * Server sync happens only when this showing started from a resume after a pause.
	 */
	private void updateNotifications() {
		log.debug("updateNotifications mIsShowingResumed " + mIsShowingResumed);
		if (mIsShowingResumed) {
			NotificationManager.syncNoticeWithServer();
		}
		return;
	}
	
	/**
	 * forceupdate gives a non-cancelable, one-button dialog with no cancel listener. update is
	 * cancelable with update plus close, or with update, later and do-not-show when format is 2.
	 */
	private Dialog makeUpdateNotice(NotificationData noticeData) {

        DialogBuilder builder = selectDialogBuilder();

		builder.setTitle(noticeData.getTitle());
		builder.setMessage(noticeData.getBody());
		if (noticeData.getType() == NotificationType.forceupdate) {
			builder.setCancelable(false);
			builder.setPositiveButton(NoticeLanguage.getString("update"), new ForceUpdateLinkButtonListener(noticeData));
		} else {
			builder.setCancelable(true);
			builder.setPositiveButton(NoticeLanguage.getString("update"), new UpdateLinkButtonClickListener(noticeData));
			if (noticeData.getFormat() == 2) {
				builder.setNeutralButton(NoticeLanguage.getString("later"), new NormalCloseButtonClickListener(noticeData));
				builder.setNegativeButton(NoticeLanguage.getString("do_not_show"), new DontShowAgainButtonListener(noticeData));
			} else {
				builder.setNegativeButton(NoticeLanguage.getString("close"), new NormalCloseButtonClickListener(noticeData));
			}
			builder.setOnCancelListener(new NormalCancelListener(noticeData));
		}
		
		return builder.create();
	}
	
	/**
	 * Buttons by format: 2 gives link and close, 3 gives later and do-not-show, 4 gives link,
	 * later and do-not-show, and any other value gives a single ok. A cancel acts like close.
	 */
	private Dialog makeNomalNotice(NotificationData noticeData) {
        DialogBuilder builder = selectDialogBuilder();

		builder.setTitle(noticeData.getTitle());
		builder.setMessage(noticeData.getBody());
		builder.setCancelable(true);
		if (noticeData.getFormat() == 2) {
			builder.setPositiveButton(NoticeLanguage.getString("go_link"), new NormalLinkButtonClickListener(noticeData));
			builder.setNegativeButton(NoticeLanguage.getString("close"), new NormalCloseButtonClickListener(noticeData));
		} else if (noticeData.getFormat() == 3) {
			builder.setPositiveButton(NoticeLanguage.getString("later"), new NormalCloseButtonClickListener(noticeData));
			builder.setNegativeButton(NoticeLanguage.getString("do_not_show"), new DontShowAgainButtonListener(noticeData));
		} else if (noticeData.getFormat() == 4) {
			builder.setPositiveButton(NoticeLanguage.getString("go_link"), new NormalLinkButtonClickListener(noticeData));
			builder.setNeutralButton(NoticeLanguage.getString("later"), new NormalCloseButtonClickListener(noticeData));
			builder.setNegativeButton(NoticeLanguage.getString("do_not_show"), new DontShowAgainButtonListener(noticeData));
		} else {
			builder.setPositiveButton(NoticeLanguage.getString("ok"), new NormalCloseButtonClickListener(noticeData));
		}
		
		builder.setOnCancelListener(new NormalCancelListener(noticeData));
		
		return builder.create();
	}
	
	
	/**
	 * Terminate is always offered, plus a content button for format 2. Only whitelisted
	 * maintenance adds a neutral button that closes normally and lets the user continue;
	 * cancelling terminates.
	 */
	private Dialog makeMaintenanceNotice(NotificationData noticeData) {
        DialogBuilder builder = selectDialogBuilder();

		builder.setTitle(noticeData.getTitle());
		builder.setMessage(noticeData.getBody());
		builder.setCancelable(true);
		if (noticeData.getFormat() == 2) {
			builder.setPositiveButton(NoticeLanguage.getString("show_contents"), new LinkAndTerminateButtonClickListener(noticeData));
		}
		builder.setNegativeButton(NoticeLanguage.getString("terminate"), new TerminateButtonListener());

		if (NotificationUtil.isWhiteListMaintenance(noticeData)) {
			builder.setNeutralButton("WhiteListUser", new NormalCloseButtonClickListener(noticeData));
		}
		
		builder.setOnCancelListener(new TerminateCancelListener(noticeData));

		return builder.create();
	}
	
    // Default system-styled dialog builder.
    private DialogBuilder selectDialogBuilder() {
        return new SystemDialogBuilder(activity);
    }
	
	//////////////////////////////////////// Button listeners //////////////////////////////////////////////

	private class NormalCloseButtonClickListener implements DialogInterface.OnClickListener {
		protected NotificationData notice;
		
		public NormalCloseButtonClickListener(NotificationData notice) {
			this.notice = notice;
		}

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			NotificationUtil.notifytReadNotification(notice.getId(), notice.isRepeat());
			List<NotificationData> noticeList = NotificationDataManager.getLastNoticeList();
			noticeList.remove(notice);
			showNoticesByOrder();
		}
		
	}
	
	/**
	 * Same as a normal close minus dismiss, since a cancelled dialog is already going away.
	 */
	private class NormalCancelListener implements DialogInterface.OnCancelListener {
		private NotificationData notice;
		
		public NormalCancelListener(NotificationData notice) {
			this.notice = notice;
		}
		
		public void onCancel(DialogInterface dialog) {
			NotificationUtil.notifytReadNotification(notice.getId(), notice.isRepeat());
			List<NotificationData> noticeList = NotificationDataManager.getLastNoticeList();
			noticeList.remove(notice);
			showNoticesByOrder();
		}
	}
	
	/**
	 * Differs from a normal close only by passing false as the repeat flag when marking read,
	 * whatever the notice's own flag.
	 */
	private class DontShowAgainButtonListener implements DialogInterface.OnClickListener {
		private NotificationData notice;
		
		public DontShowAgainButtonListener(NotificationData notice) {
			this.notice = notice;
		}
		
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			NotificationUtil.notifytReadNotification(notice.getId(), false);
			List<NotificationData> noticeList = NotificationDataManager.getLastNoticeList();
			noticeList.remove(notice);
			showNoticesByOrder();
		}
	}

	/**
	 * Leaves the notice in the list, so it appears again when the activity resumes.
	 */
	private class TerminateButtonListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			forceFinishApplication();
		}
	}
	
	private class TerminateCancelListener implements DialogInterface.OnCancelListener {
		/**
		 * The argument is ignored; this listener holds no state.
		 */
		public TerminateCancelListener(NotificationData notice) {

		}
		
		public void onCancel(DialogInterface dialog) {
			forceFinishApplication();
		}
	}

	/**
	 * super.onClick runs first, so the notice is closed and the next one started (possibly
	 * finishing the activity) before the link opens. It tries a web link, then an in-app link,
	 * else hands the URL to the app; an empty URL opens nothing.
	 */
	private class NormalLinkButtonClickListener extends NormalCloseButtonClickListener {
		public NormalLinkButtonClickListener(NotificationData notice) {
			super(notice);
		}
		
		public void onClick(DialogInterface dialog, int which) {
			super.onClick(dialog, which);
			String url = notice.getLinkUrl();
			log.debug("NormalLinkButton url -> " + url);
			
			if (StringUtils.isEmpty(url)) {
				return;
			}
			if (LanLinkUtil.checkAndExecuteWebLink(NotificationManager.getNotificationInstance(), url)) {
				return;
			}
			if (LanLinkUtil.checkAndExecuteLanLink(NotificationManager.getNotificationInstance(), url)) {
				return;
			} else {
				LanLinkUtil.sendLinkToApp(url);
			}
		}
	}
	
	/**
	 * After the normal close, it opens the Play Store with the market link, falling back to the
	 * browser with the link URL.
	 */
	private class UpdateLinkButtonClickListener extends NormalCloseButtonClickListener {

		public UpdateLinkButtonClickListener(NotificationData notice) {
			super(notice);
		}
		
		public void onClick(DialogInterface dialog, int which) {
			super.onClick(dialog, which);
			String linkUrl = notice.getLinkUrl();
			String marketUrl = notice.getMarketAppLink();
			log.debug("UpdateLinkButtonClickListener linkUrl:" + linkUrl + " marketUrl:" + marketUrl);
			
			if (LanLinkUtil.checkAndExecutePlayStore(NotificationManager.getNotificationInstance(), marketUrl)) {
				return;
			} else {
				LanLinkUtil.sendToBrowser(NotificationManager.getNotificationInstance(), linkUrl);
			}
		}
	}
	
	/**
	 * Opens the link in the browser, then backgrounds the task without removing the notice.
	 */
	private class LinkAndTerminateButtonClickListener implements DialogInterface.OnClickListener {
		private NotificationData notice;

		public LinkAndTerminateButtonClickListener(NotificationData notice) {
			this.notice = notice;
		}

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			
			LanLinkUtil.sendToBrowser(NotificationManager.getNotificationInstance() ,notice.getLinkUrl());
			
			forceFinishApplication();
		}
	}
	
	/**
	 * Tries the Play Store first; otherwise it opens the browser with the link URL, or with the
	 * market link when the link URL is empty. It always backgrounds the task, and the notice stays
	 * in the list, so it shows again on return.
	 */
	private class ForceUpdateLinkButtonListener implements DialogInterface.OnClickListener {
		private NotificationData notice;
		public ForceUpdateLinkButtonListener(NotificationData notice) {
			this.notice = notice;
		}
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			String linkUrl = notice.getLinkUrl();
			String marketUrl = notice.getMarketAppLink();
			log.debug("ForceUpdateLinkButtonListener linkUrl:" + linkUrl + " market:" + marketUrl);
			
			if(!LanLinkUtil.checkAndExecutePlayStore(NotificationManager.getNotificationInstance(), marketUrl)) {
				if(StringUtils.isEmpty(linkUrl)) {
					linkUrl = marketUrl;
				}
				LanLinkUtil.sendToBrowser(NotificationManager.getNotificationInstance(), linkUrl);
			}
			
			forceFinishApplication();
		}
	}
}
