package com.nhncorp.nelo2.config;

import com.nhncorp.nelo2.android.CrashReportMode;
import com.nhncorp.nelo2.android.Nelo2LogLevel;
import com.nhncorp.nelo2.android.NeloSendMode;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * NeloReportConfig annotation을 추가한 모든 Application class에서 원하는 Report 서버를 쉽게 연동하도록 구성하였다.
 *
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)
public @interface NeloReportConfig {
    /**
     * (optional) The application name used for report. default is
     * &quot;nelo2-android-test&quot;.
     */
    String projectName() default "nelo2-android-test";

    /**
     * (optional) The application version used for report. default is
     * &quot;1.0.0&quot;.
     */
    String projectVersion() default "1.0.0";

    /**
     * (optional) 수집 로그 기준. default is {@link Nelo2LogLevel#INFO}.
     */
    Nelo2LogLevel logLevel() default Nelo2LogLevel.INFO;

    /**
     * (optional) 수집 rule을 지정하기 위한 로그 최상위 구분 속성. default is &quot;nelo2-log&quot;.
     */
    String logType() default "nelo2-log";

    /**
     * (optional) 동일 로그 타입에서 소스를 필터링 해야할때 사용할 분류 속성. default is
     * &quot;nelo2-android&quot;.
     */
    String logSource() default "nelo2-android";

    /**
     * (optional) Whether to send the LogCat events log.
     * default is false.
     */
    boolean enableSendLogCatEvents() default false;

    /**
     * (optional) Whether to send the LogCat main log.
     * default is false.
     */
    boolean enableSendLogCatMain() default false;

    /**
     * (optional) Whether to send the LogCat radio log.
     * default is false.
     */
    boolean enableSendLogCatRadio() default false;

    /**
     * (optional) DEBUG 모드. DEBUG 모드일 경우 Logcat에서 수집내역 확인 가능하.
     */
    boolean debug() default false;

    /**
     * (optional) If true, send initialize log when app first launch.
     */
    boolean sendInitLog() default false;

    /**
     * (optional) 크래시 발생 시, 동작 방식. default is
     * {@link CrashReportMode#SLIENT}.
     */
    CrashReportMode mode() default CrashReportMode.SLIENT;

    /**
     * (optional) Crash 발생 시 보여줄 Dialog의 Title. default is 0.
     */
    int resDialogTitle() default 0;

    /**
     * (optional) Crash 발생 시 보여줄 Dialog의 Icon. default is
     * <code>android.R.drawable.ic_dialog_alert</code>.
     */
    int resDialogIcon() default android.R.drawable.ic_dialog_alert;

    /**
     * (optional) Crash 발생 시 보여줄 Dialog의 Text. default is 0.
     */
    int resDialogText() default 0;

    /**
     * (optional) 로그 수집 server domain 주소.
     * collect 로그 서버 컴플렉스에 접근할 주소를 넣어준다. default is
     * &quot;log-collector.example&quot;
     */
    String collectorUrl() default "log-collector.example";

    /**
     * (optional) 로그 수집 server domain 접속 포트.
     * default is <code>10006</code>
     */
    int serverPort() default 10006;

    /**
     * (optional) 로그 수집 서버에 전송할 방법을 지정합니다.
     * default is {@link NeloSendMode#ALL}.
     */
    NeloSendMode sendMode() default NeloSendMode.ALL;
}
