package com.elderex.indoorlocation;

public final class R {
}
