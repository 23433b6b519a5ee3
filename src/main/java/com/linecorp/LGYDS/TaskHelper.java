/*
 * A singleton lifecycle listener that keeps the activity passed to init. runTaskWithUrl passes
 * each URL to WebProtocolUtil.handleUrl together with that activity and returns its boolean
 * result.
 */
package com.linecorp.LGYDS;

import com.linecorp.LGYDS.util.ActivityLifeCyclePropagator;
import com.linecorp.LGYDS.util.WebProtocolUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

public class TaskHelper extends ActivityLifeCyclePropagator.SimpleLifeCycler{

	private static final TaskHelper instance = new TaskHelper();
	
	/**
	 * Stays null until init is called, so URLs handled earlier get a null activity.
	 */
	private Cocos2dxActivity activity =null;
	
	public static TaskHelper getInstance(){
		return instance;
	}
	
	public static boolean runTaskWithUrl(String uri){
		return instance.runTaskWithUrlCore(uri);
	}

	private boolean runTaskWithUrlCore(String uri) {
		return WebProtocolUtil.handleUrl(activity, uri);
	}

	@Override
	public void init(Cocos2dxActivity activity) {
		this.activity = activity;
	}
}
