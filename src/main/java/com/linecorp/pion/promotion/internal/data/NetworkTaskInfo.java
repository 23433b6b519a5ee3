/*
 * Describes a network request, created through Lombok's builder. isSsl defaults to true and both
 * timeouts default to 3000. url is @NonNull, so a null url throws NullPointerException.
 */
package com.linecorp.pion.promotion.internal.data;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Builder.Default;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

@Builder
@ToString
@AllArgsConstructor
public class NetworkTaskInfo {
	@Getter
	@Default
	boolean isSsl = true;

	@Getter
	Map<String, String> requestParams;

	@Getter
	Map<String, String> headers;

	@Getter
	@Default
	int readTimeout = 3000;

	@Getter
	@Default
	int connectionTimeout = 3000;

	@Getter
	Method method;

	@Getter
	@NonNull
	String url;

	public enum Method {
		POST, GET
	}
}
