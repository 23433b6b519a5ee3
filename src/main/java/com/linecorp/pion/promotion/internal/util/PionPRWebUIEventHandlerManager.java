/*
 * Keeps a single shared WebUIEventHandler reference: createInstance builds the holder once, and
 * static getters and setters read or replace its handler.
 */
package com.linecorp.pion.promotion.internal.util;

import com.linecorp.pion.promotion.internal.channel.WebUIEventHandler;

public class PionPRWebUIEventHandlerManager {
  /**
   * volatile makes the double-checked creation in createInstance publish a fully built instance to
   * other threads.
   */
  private static volatile PionPRWebUIEventHandlerManager instance = null;

  private WebUIEventHandler handler;

  public PionPRWebUIEventHandlerManager(WebUIEventHandler handler) {
    this.handler = handler;
  }

  /**
   * Singleton instance of PionPRWebUIEventHandlerManager
   *
   * @param handler {@link WebUIEventHandler}
   * @return the shared PionPRWebUIEventHandlerManager instance
   */
  public static PionPRWebUIEventHandlerManager createInstance(WebUIEventHandler handler) {
    // Only the first call constructs; later calls just replace the handler, so the returned
    // instance is always the first one created.
    if (instance == null) {
      synchronized (PionPRWebUIEventHandlerManager.class) {
        if (instance == null) {
          instance = new PionPRWebUIEventHandlerManager(handler);
        }
      }
    } else {
      synchronized (PionPRWebUIEventHandlerManager.class) {
        setHandler(handler);
      }
    }

    return instance;
  }

  public static WebUIEventHandler getHandler() {
    if (instance == null) {
      return null;
    }

    return instance.handler;
  }

  public static PionPRWebUIEventHandlerManager getInstance() {
    return instance;
  }

  /**
   * Does nothing before createInstance, so a handler set too early is lost.
   */
  public static void setHandler(WebUIEventHandler handler) {
    if (instance != null) {
      instance.handler = handler;
    }
  }
}
