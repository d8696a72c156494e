package com.eldevan.happy.twittergewe23x10ed.utils.okhttputils.cache;

/**
 * DEFAULT follows the client's HTTP cache rules, NO_CACHE forces the network (the client keeps no
 * cache, so both reach the server).
 */
public enum CacheMode {
    DEFAULT,
    NO_CACHE
}
