/*
 * A reply type that adds no fields to BaseResponse.
 */
package com.zalvabex.kuaileshua.net.response.video;

import com.zalvabex.kuaileshua.net.response.BaseResponse;

public class VideoBoxProfitResponse extends BaseResponse {
}
