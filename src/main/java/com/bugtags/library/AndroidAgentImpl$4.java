package com.bugtags.library;

import com.bugtags.library.obfuscated.a_2;
import com.bugtags.library.obfuscated.cr;
import com.bugtags.library.obfuscated.o;

public class AndroidAgentImpl$4 implements cr.a_2 {
   final a_2 this$0;

   public AndroidAgentImpl$4(a_2 agent) {
      this.this$0 = agent;
   }

   @Override
   public void onIssueCreate() {
      o.d("Initializer:" + Thread.currentThread().toString(), new Object[0]);
      // The hook is optional; a failure inside it is printed and swallowed so it cannot break
      // issue creation.
      if(a_2.a(this.this$0).aK() != null) {
         try {
            a_2.a(this.this$0).aK().run();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }
}
