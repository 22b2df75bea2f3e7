package com.prisavan.bean;

/** An entry of the home page's tryVideoList (parsed, never read). */
public class TryVideo {
}
