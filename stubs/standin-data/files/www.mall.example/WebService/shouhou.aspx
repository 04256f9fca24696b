<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>售后服务</title></head>
<body><h3>售后服务</h3><p>商品签收后七天内可申请退换，请联系店铺客服。</p></body></html>
