package com.alibaba.ariver.kernel.api.security;

/** HAND-WRITTEN stand-in for the Ariver kernel's permission marker (outside host program, not fetched). */
public interface Permission {
}
