package com.calroza.jhadsdk.core.api;

//所有回调的基础接口
public interface BaseListener {
}
