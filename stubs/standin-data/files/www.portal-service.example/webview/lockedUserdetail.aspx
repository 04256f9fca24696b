<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>转发锁定</title></head>
<body><h3>转发锁定</h3><p>暂无锁定用户。</p></body></html>
