package com.torrebex.doc.kyj_mall.Integral_record.presenter;

import com.torrebex.doc.base.BaseView;

/*
接口定义
 */
public interface IntegralRecordPresenter extends BaseView {}
