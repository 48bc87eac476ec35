package com.sk.weichat.bean;

// data of the SMS reply; nothing reads it
public class Code {
}
