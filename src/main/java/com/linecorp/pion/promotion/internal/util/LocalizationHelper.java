/*
 * Returns fixed UI strings for dialog titles, buttons and a checkbox label by language code. Each
 * method lowercases the code with the English locale and compares it exactly with ko, en, ja, th
 * and id; any other code, including a region-tagged one such as "en-US", gets the final fallback
 * string. The code must be non-null, since toLowerCase on null throws NullPointerException.
 */
package com.linecorp.pion.promotion.internal.util;

import java.util.Locale;

public class LocalizationHelper {
  /**
   * Titles for alert, confirm and input dialogs, chosen by the shared language rules.
   */
  public static class DialogTitle {
    public static String Alarm(String lang) {
      // Locale.ENGLISH keeps lowercasing locale-independent: under a Turkish default locale "ID"
      // would become a dotless-i string and miss "id".
      if (lang.toLowerCase(Locale.ENGLISH).equals("ko")) {
        return "알림";
      } else if (lang.toLowerCase(Locale.ENGLISH).equals("en")) {
        return "Notice";
      } else if (lang.toLowerCase(Locale.ENGLISH).equals("ja")) {
        return "お知らせ";
      } else if (lang.toLowerCase(Locale.ENGLISH).equals("th")) {
        return "ประกาศ";
      } else if (lang.toLowerCase(Locale.ENGLISH).equals("id")) {
        return "PENGUMUMAN";
      } else {
        return "通知";
      }
    }

    /**
     * Its ko and ja texts are the same as those Button.Ok returns.
     */
    public static String Confirm(String lang) {
      if (lang.toLowerCase(Locale.ENGLISH).equals("ko")) {
        return "확인";
      } else if (lang.toLowerCase(Locale.ENGLISH).equals("en")) {
        return "Confirm";
      } else if (lang.toLowerCase(Locale.ENGLISH).equals("ja")) {
        return "確認";
      } else if (lang.toLowerCase(Locale.ENGLISH).equals("th")) {
        return "ยืนยัน";
      } else if (lang.toLowerCase(Locale.ENGLISH).equals("id")) {
        return "Konfirmasi";
      } else {
        return "确认";
      }
    }

    public static String Input(String lang) {
      if (lang.toLowerCase(Locale.ENGLISH).equals("ko")) {
        return "입력";
      } else if (lang.toLowerCase(Locale.ENGLISH).equals("en")) {
        return "Input";
      } else if (lang.toLowerCase(Locale.ENGLISH).equals("ja")) {
        return "入力";
      } else if (lang.toLowerCase(Locale.ENGLISH).equals("th")) {
        return "อินพุต";
      } else if (lang.toLowerCase(Locale.ENGLISH).equals("id")) {
        return "Memasukkan";
      } else {
        return "输入";
      }
    }
  }

  /**
   * Button labels for yes, no and OK choices, each with its own fallback string.
   */
  public static class Button {

    public static String Yes(String lang) {
      if (lang.toLowerCase(Locale.ENGLISH).equals("ko")) {
        return "예";
      } else if (lang.toLowerCase(Locale.ENGLISH).equals("en")) {
        return "YES";
      } else if (lang.toLowerCase(Locale.ENGLISH).equals("ja")) {
        return "はい";
      } else if (lang.toLowerCase(Locale.ENGLISH).equals("th")) {
        return "ตกลง";
      } else if (lang.toLowerCase(Locale.ENGLISH).equals("id")) {
        return "Ya";
      } else {
        return "是";
      }
    }

    public static String No(String lang) {
      if (lang.toLowerCase(Locale.ENGLISH).equals("ko")) {
        return "아니오";
      } else if (lang.toLowerCase(Locale.ENGLISH).equals("en")) {
        return "NO";
      } else if (lang.toLowerCase(Locale.ENGLISH).equals("ja")) {
        return "いいえ";
      } else if (lang.toLowerCase(Locale.ENGLISH).equals("th")) {
        return "ยกเลิก";
      } else if (lang.toLowerCase(Locale.ENGLISH).equals("id")) {
        return "Tidak";
      } else {
        return "否";
      }
    }

    /**
     * en and id share the label "OK", and the fallback returns the same text as the ja entry.
     */
    public static String Ok(String lang) {
      if (lang.toLowerCase(Locale.ENGLISH).equals("ko")) {
        return "확인";
      } else if (lang.toLowerCase(Locale.ENGLISH).equals("en")) {
        return "OK";
      } else if (lang.toLowerCase(Locale.ENGLISH).equals("ja")) {
        return "確認";
      } else if (lang.toLowerCase(Locale.ENGLISH).equals("th")) {
        return "ตกลง";
      } else if (lang.toLowerCase(Locale.ENGLISH).equals("id")) {
        return "OK";
      } else {
        return "確認";
      }
    }
  }

  /**
   * Checkbox label for suppressing the display for the day, picked by the same exact-match
   * language rules.
   */
  public static String CheckBoxTitle(String lang) {
    if (lang.toLowerCase(Locale.ENGLISH).equals("ko")) {
      return " 오늘 하루 보지 않기";
    } else if (lang.toLowerCase(Locale.ENGLISH).equals("en")) {
      return " Don't show today";
    } else if (lang.toLowerCase(Locale.ENGLISH).equals("ja")) {
      return " 今日は表示しない";
    } else if (lang.toLowerCase(Locale.ENGLISH).equals("th")) {
      return "ไม่แสดงในวันนี้";
    } else if (lang.toLowerCase(Locale.ENGLISH).equals("id")) {
      return "Jangan menyaksikan hari ini";
    } else {
      return " 今天不再顯示";
    }
  }
}
