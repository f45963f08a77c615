package com.velnenor.packetfilter;

parcelable PacketFilterRuleBase;
