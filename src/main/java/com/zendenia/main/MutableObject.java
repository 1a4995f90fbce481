/*
 * Holds one String, starting as "0", behind synchronized accessors, so a value set on one thread
 * is seen by others.
 */
package com.zendenia.main;

class MutableObject
{
   private String data = "0";

   public synchronized String getData() {
	   return this.data;
   }
   public synchronized void setData(String data) {
	   this.data=data;
   }
   
   
   @Override
    public synchronized String toString()
    {
        return this.data;
    }
}
