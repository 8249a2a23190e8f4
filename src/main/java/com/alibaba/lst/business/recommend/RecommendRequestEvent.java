/*
 * An empty class with no fields or methods, so only its type carries meaning.
 */
package com.alibaba.lst.business.recommend;

public class RecommendRequestEvent {

}
