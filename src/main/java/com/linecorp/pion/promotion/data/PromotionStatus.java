/*
 * Mutable Lombok data holder for a status made of a list of news index entries.
 */
package com.linecorp.pion.promotion.data;

import java.util.List;

import lombok.Data;

@Data
public class PromotionStatus {
    private List<NewsIndexStatus> newsIndex;
}
