package com.pridatra.moa.model;

/**
 * Reply of the comment calls of the newer API, filled by Gson. No caller reads any of it.
 */
public class GetCommentResult {
}
