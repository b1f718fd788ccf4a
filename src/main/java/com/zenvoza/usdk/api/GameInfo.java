package com.zenvoza.usdk.api;

/**
 * 
 * 退出游戏时传给插件的游戏信息
 * 
 */
public class GameInfo {
}
