package com.elderex.log;

public final class R {
}
