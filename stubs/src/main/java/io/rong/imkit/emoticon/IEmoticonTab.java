// Stand-in for RongCloud IMKit's emoticon tab (the stand-in input bar shows no emoticons).
package io.rong.imkit.emoticon;

public interface IEmoticonTab {
}
