create table ImgInfoCacheTab(uid INTEGER primary key autoincrement,url nvarchar(1024),cachefilename nvarchar(256),updatetime INTEGER)
