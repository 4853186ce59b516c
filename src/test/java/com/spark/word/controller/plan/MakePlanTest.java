package com.spark.word.controller.plan;

import com.spark.word.AppTestSupport;
import android.app.Activity;
import org.junit.Test;

public class MakePlanTest extends AppTestSupport {
    @Test
    public void scratch() {
        Activity main = makeCetPlan(signedIn());
        settle(1000);
        System.out.println("CET " + texts(main));
        main = makeWordNetPlan(main);
        settle(1000);
        System.out.println("NET " + texts(main));
    }
}
