package com.alibaba.wireless.service;

import com.alibaba.wireless.core.Service;

/**
 * Log service registered by ServiceManagerJob.
 */
public interface LogService extends Service {
}
