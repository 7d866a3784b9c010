/*
 * Pairs a vedioId with a num count, each with a plain getter and setter.
 */
package com.lannelix.tangqu.data;

public class VedioCount {
  int vedioId;
  int num;
public int getVedioId() {
	return vedioId;
}
public void setVedioId(int vedioId) {
	this.vedioId = vedioId;
}
public int getNum() {
	return num;
}
public void setNum(int num) {
	this.num = num;
}
    
}
