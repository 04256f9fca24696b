<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>使用说明</title></head>
<body><h3>使用说明</h3><p>进入“我的”页面即可查看订单、收货地址和优惠券。</p></body></html>
