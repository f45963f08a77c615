package com.velnenor.enterprise.apninfo;

parcelable ApnInfo;
