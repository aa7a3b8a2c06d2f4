/*
 * Holds one lab report as Serializable data: a ReportHeader, a ReportInfo and a list of BarSection
 * samples, each sample holding BarItem results that may carry a ReferenceRange. Values go in only
 * through setters and come out through getters; apart from a cast and a split in two ReportHeader
 * getters, no method computes or checks anything. ReportHeader and ReportInfo also expose second
 * getter names that return existing fields under other meanings, so one stored field can be read
 * under two names. Every nested type implements Serializable, which lets a BarSection be passed as
 * an Intent extra together with its items and ranges.
 */
package com.torrebex.doc.kyj_outpatient.children.report_detail.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 检验报告列表页面 数据实体对象
 *
 */
public class ReportBar implements java.io.Serializable {
    /**
     * Each of the three parts stays null until its setter runs.
     */
    private ReportHeader header;
    private ReportInfo info;
    private List<BarSection> sections;

    public ReportHeader getHeader() {
        return header;
    }

    public void setHeader(ReportHeader header) {
        this.header = header;
    }

    public void setInfo(ReportInfo info) {
        this.info = info;
    }

    public void setSections(List<BarSection> sections) {
        this.sections = sections;
    }

    public ReportInfo getInfo() {
        return info;
    }

    public List<BarSection> getSections() {
        return sections;
    }

    // ReportDetailActivity reads the three parts under these names.
    public ReportHeader getReportInfo() { return header; }
    /**
     * Returns the same object as getInfo, and getBarList returns the same list as getSections, so
     * a change made through either name shows through the other.
     */
    public ReportInfo getPayInfo() { return info; }
    public List<BarSection> getBarList() { return sections; }

    /**
     * Serializable is needed because default serialization of ReportBar writes this object too; a
     * nested type without it would make writing the report fail with NotSerializableException.
     */
    public static class ReportInfo implements Serializable {
        private String reportName;         //项目名称
        private String patientName;        //姓名
        private String doctorName;         //开单医生
        private String reviewer;           //复核者
        private String checkTime;          //复核时间
        private String note;               //备注
        /**
         * sampleTime has a setter but no getter, and note is read only through getPayerName.
         */
        private long sampleTime;         //检验时间

        public String getReportName() {
            return reportName;
        }

        public void setSampleTime(long sampleTime) {
            this.sampleTime = sampleTime;
        }


        public void setReportName(String reportName) {
            this.reportName = reportName;
        }

        public String getPatientName() {
            return patientName;
        }

        public void setPatientName(String patientName) {
            this.patientName = patientName;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getReviewer() {
            return reviewer;
        }

        public void setReviewer(String reviewer) {
            this.reviewer = reviewer;
        }

        public String getCheckTime() {
            return checkTime;
        }

        public void setCheckTime(String checkTime) {
            this.checkTime = checkTime;
        }


        public void setNote(String note) {
            this.note = note;
        }

        // ReportDetailActivity's names for the pay keys the presenter stores above.
        public String getPayTime() { return doctorName; }      // payer_time
        /**
         * Each alias reads the same field as an ordinary getter: getPayerType and getPatientName
         * return one string, so setPatientName changes both, and likewise getPayTime with
         * getDoctorName, getStaffName with getReviewer, and getPayAccount with getCheckTime.
         */
        public String getPayerType() { return patientName; }   // payer_type
        public String getStaffName() { return reviewer; }      // doc_name
        public String getPayAccount() { return checkTime; }    // user
        public String getPayerName() { return note; }          // user_name
    }

    /**
     * The adapters read sampleName, items, labId, abnormalCount and flaggedCount from each
     * section.
     */
    public static class BarSection implements Serializable {
        private String sampleName;       //样本标志
        /**
         * Written through setId but never returned by any getter in this class.
         */
        private long id;                //项目详情id
        /**
         * The lab (lab_labs_id). The row adapter uses it to choose between the detail button and
         * the inline table.
         */
        private long labId;
        /**
         * Becomes the backing list of the nested BarTableAdapter, which treats null as zero rows.
         */
        private List<BarItem> items;      //样本项目数据
        /**
         * The abnormal count the server sends (table_str). The row adapter uses zero here to show
         * the no-error label.
         */
        private long abnormalCount;
        /**
         * The items whose flag is not "z", shown as the count in the error label.
         */
        private long flaggedCount;

        public long getFlaggedCount() {
            return flaggedCount;
        }

        /**
         * Stored as given; nothing here counts the items, so the value can differ from
         * abnormalCount and from the number of items whose flag is not "z".
         */
        public void setFlaggedCount(long flaggedCount) {
            this.flaggedCount = flaggedCount;
        }

        public void setSampleName(String sampleName) {
            this.sampleName = sampleName;
        }

        public void setItems(List<BarItem> items) {
            this.items = items;
        }

        public String getSampleName() {
            return sampleName;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getLabId() {
            return labId;
        }

        public void setLabId(long labId) {
            this.labId = labId;
        }

        public List<BarItem> getItems() {
            return items;
        }


        public void setAbnormalCount(long abnormalCount) {
            this.abnormalCount = abnormalCount;
        }

        public long getAbnormalCount() {
            return abnormalCount;
        }



    }

    /**
     * One result row of the table; the table adapter reads both names, result, resultValue, unit,
     * flag and reference, while remark and sortNo have only setters.
     */
    public static class BarItem implements Serializable {
        private String nameCn;        //中文名
        private String nameEn;        //英文名
        private String result;        //结果类型
        /**
         * The adapters compare this with "z" to pick the gray colours, and with "g" and "d" to
         * choose the male or female range in the reference dialog.
         */
        private String flag;          //正常异常标识
        private String resultValue;   //结果值
        private String unit;          //单位
        private String remark;        //结果备注
        private String sortNo;
        /**
         * May be null; both the asterisk marking and the reference dialog check it for null before
         * reading its unit.
         */
        private ReferenceRange reference;  //参考范围

        public String getNameCn() {
            return nameCn;
        }

        public void setReference(ReferenceRange reference) {
            this.reference = reference;
        }


        public void setNameCn(String nameCn) {
            this.nameCn = nameCn;
        }

        public String getNameEn() {
            return nameEn;
        }

        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getResultValue() {
            return resultValue;
        }

        public void setResultValue(String resultValue) {
            this.resultValue = resultValue;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public ReferenceRange getReference() {
            return reference;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setSortNo(String sortNo) {
            this.sortNo = sortNo;
        }
    }

    /**
     * Only name, unit, maleRange and femaleRange have getters; the min, max, critical, reference
     * text and note values are written but never read in this class.
     */
    public static class ReferenceRange implements Serializable {

        private String name;       //名称
        /**
         * The reference dialog shows this text for name-column clicks and as the fallback for
         * result-column clicks, and it opens no dialog for result columns when this is null, empty
         * or the text "null".
         */
        private String unit;       //单位
        private String minValue;     //最小值
        private String maxValue;     //最大值
        private String criticalLow;     //警戒低值
        private String criticalHigh;    //警戒高值
        private String referenceText;   //参考描述
        private String maleRange;       //男士范围
        private String femaleRange;     //女士范围
        private String noteText;        //备注

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }


        public String getMaleRange() {
            return maleRange;
        }

        public void setMinValue(String minValue) {
            this.minValue = minValue;
        }

        public String getFemaleRange() {
            return femaleRange;
        }

        public void setMaxValue(String maxValue) {
            this.maxValue = maxValue;
        }

        public void setCriticalLow(String criticalLow) {
            this.criticalLow = criticalLow;
        }

        public void setCriticalHigh(String criticalHigh) {
            this.criticalHigh = criticalHigh;
        }

        public void setReferenceText(String referenceText) {
            this.referenceText = referenceText;
        }

        public void setMaleRange(String maleRange) {
            this.maleRange = maleRange;
        }

        public void setFemaleRange(String femaleRange) {
            this.femaleRange = femaleRange;
        }

        public void setNoteText(String noteText) {
            this.noteText = noteText;
        }
    }

    /**
     * Several fields have only a setter: patientName, gender, diagnosis, pageNo, clinicalDept,
     * pageCount, sampleSource and receiveTime are never read here, and reportDoctor is read only
     * through getCheckItems.
     */
    public static class ReportHeader implements Serializable {
        private String title;          //报告名称
        private long sampleId;       //报告单ID
        private String hospitalName;   //医院名称
        private String patientName;    //病人姓名
        private long createTime;     //创建时间
        private String gender;         //性别
        private long visitCount;     //就诊编号
        private String age;            //年龄
        private long priority;       //优先级
        private String bedNo;          //病床号
        private String diagnosis;      //诊断结果
        private long pageNo;         //第几页
        private String clinicalDept;   //科室
        private long pageCount;      //总页数
        private String doctorName;     //医生名称
        private String reportDoctor;   //报告医生
        private String reviewDoctor;    //审计师
        private long flags;           //标记
        private String checkDoctor;     //复核
        private String sampleType;      //样本类型
        private String sampleSource;      //样本来源
        private String printTime;       //打印时间
        private String remark;          //检验结果
        private String footer;          //页脚
        private String reportTime;      //发表时间
        /**
         * getImages hands back the same list object that setImages stored.
         */
        private List<String> images;    //图片
        private String receiveTime;    //接收时间

        public long getSampleId() {
            return sampleId;
        }

        public void setSampleId(long sampleId) {
            this.sampleId = sampleId;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public void setPatientName(String patientName) {
            this.patientName = patientName;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setVisitCount(long visitCount) {
            this.visitCount = visitCount;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setPriority(long priority) {
            this.priority = priority;
        }

        public String getBedNo() {
            return bedNo;
        }

        public void setDiagnosis(String diagnosis) {
            this.diagnosis = diagnosis;
        }

        public void setPageNo(long pageNo) {
            this.pageNo = pageNo;
        }

        public long getVisitCount() {
            return visitCount;
        }

        public void setClinicalDept(String clinicalDept) {
            this.clinicalDept = clinicalDept;
        }

        public void setPageCount(long pageCount) {
            this.pageCount = pageCount;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setBedNo(String bedNo) {
            this.bedNo = bedNo;
        }

        public void setFlags(long flags) {
            this.flags = flags;
        }

        public String getReviewDoctor() {
            return reviewDoctor;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getCheckDoctor() {
            return checkDoctor;
        }

        public void setReviewDoctor(String reviewDoctor) {
            this.reviewDoctor = reviewDoctor;
        }

        public long getPriority() {
            return priority;
        }

        public void setCheckDoctor(String checkDoctor) {
            this.checkDoctor = checkDoctor;
        }

        public String getSampleType() {
            return sampleType;
        }

        public void setReportDoctor(String reportDoctor) {
            this.reportDoctor = reportDoctor;
        }

        public String getReportTime() {
            return reportTime;
        }

        public void setSampleType(String sampleType) {
            this.sampleType = sampleType;
        }

        public String getPrintTime() {
            return printTime;
        }

        public void setSampleSource(String sampleSource) {
            this.sampleSource = sampleSource;
        }

        public String getRemark() {
            return remark;
        }

        public void setReceiveTime(String receiveTime) {
            this.receiveTime = receiveTime;
        }

        public String getFooter() {
            return footer;
        }

        public void setReportTime(String reportTime) {
            this.reportTime = reportTime;
        }

        public String getTitle() {
            return title;
        }

        public void setPrintTime(String printTime) {
            this.printTime = printTime;
        }

        public List<String> getImages() {
            return images;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public long getFlags() {
            return flags;
        }

        public void setFooter(String footer) {
            this.footer = footer;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        // ReportDetailActivity's names for the order keys the presenter stores above.
        public long getOrderId() { return sampleId; }                        // id
        /**
         * getNum and getHospitalName return the same string; likewise getDateSample with getAge,
         * getPatientName with getBedNo, getCustomerId with getVisitCount, and so on for each alias
         * below, so one setter feeds both names.
         */
        public String getNum() { return hospitalName; }                      // order_no
        /**
         * Narrows the long createTime to int by keeping its low 32 bits: 2 stays 2, while
         * 4294967298 also becomes 2.
         */
        public int getReportState() { return (int) createTime; }             // order_status
        public String getDateSample() { return age; }                        // date_sample
        public String getPatientName() { return bedNo; }                     // patient_name
        public long getCustomerId() { return visitCount; }                   // cic_patients_id
        public String getPatientPhone() { return doctorName; }               // patient_tel
        public String getSex() { return reviewDoctor; }                      // patient_sex
        /**
         * Splits the stored text on commas: "A,B,C" gives three entries and "A" gives one;
         * trailing empty entries are dropped, so "A,B," gives two.
         */
        public String[] getCheckItems() { return reportDoctor.split(","); }  // item1_names
        /**
         * Returns priority unchanged as a long, while getReportState above narrows its field to
         * int.
         */
        public long getEstimatedDays() { return priority; }                  // report_time
        public String getPayPrice() { return sampleType; }                   // price
        public String getRemarks() { return reportTime; }                    // remark
        public String getReportOutDoc() { return printTime; }                // cic_doctors_name
        /**
         * Returns the single remark string, unlike getImages, which returns the stored list of
         * strings.
         */
        public String getCheckOrderImages() { return remark; }               // image
        public String getPdfPath() { return footer; }                        // pdf_url
        public String getSalesmanPhone() { return title; }                   // user_phone
        /**
         * Returns the flags field as a count, the same value getFlags gives.
         */
        public long getItemCount() { return flags; }                         // count
    }
}
