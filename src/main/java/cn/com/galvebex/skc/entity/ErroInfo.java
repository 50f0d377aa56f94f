package cn.com.galvebex.skc.entity;

/**
 * The error detail a Result carries. Result only holds and hands it on; nothing reads members of
 * it, so it has none.
 */
public class ErroInfo {
}
