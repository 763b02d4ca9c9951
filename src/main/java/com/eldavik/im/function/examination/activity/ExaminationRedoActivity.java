package com.eldavik.im.function.examination.activity;

/**
 * 重新做性格测试：与首次测试相同的整套题（examination_type 默认 0），从题目开始。
 */
public class ExaminationRedoActivity extends ExaminationActivity {
}
