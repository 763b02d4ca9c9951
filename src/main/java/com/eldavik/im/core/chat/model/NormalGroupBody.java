package com.eldavik.im.core.chat.model;

public class NormalGroupBody implements GroupBody {
}
