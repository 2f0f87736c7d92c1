package com.galvivo.net.data;

import com.galvivo.net.BaseResult;

import java.util.List;

/** Withdrawal records: {code, message, data: [record]}. */
public class RespWithdrawWrapper extends BaseResult<List<Object>> {
}
