<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>大资源</title></head>
<body><h3>大资源</h3><p>合作资源对接：供应、渠道与服务商信息。</p></body></html>
